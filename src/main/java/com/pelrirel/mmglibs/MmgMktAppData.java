/*
 * Plain holder for one listed app: id, name, description and store URL.
 */
package com.pelrirel.mmglibs;

public class MmgMktAppData {
	public String appId = "";
	public String appName = "";
	public String appDesc = "";
	public String appUrl = "";
	
	public MmgMktAppData() {
		
	}
}
