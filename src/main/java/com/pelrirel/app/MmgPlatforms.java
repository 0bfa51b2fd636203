/*
 * Lists the four store platforms that MmgAppSettings.PLATFORM can hold.
 */
package com.pelrirel.app;

public enum MmgPlatforms 
{	
	GOOGLE,
	AMAZON,
	RIM,
	NOOK,
}
