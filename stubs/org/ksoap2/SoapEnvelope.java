// Stand-in for kSOAP2's SoapEnvelope (no registry serves kSOAP2): part of a small working SOAP 1.1 client.
package org.ksoap2;

public class SoapEnvelope
{
	public static final int VER11 = 110;

	public int version;
	public Object bodyIn = null;
	public Object bodyOut = null;

	public SoapEnvelope(int version)
	{
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject)
	{
		bodyOut = soapObject;
	}
}
