// Stand-in for kSOAP2's SoapSerializationEnvelope (no registry serves kSOAP2): part of a small working SOAP 1.1 client.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope
{
	public boolean dotNet = false;

	public SoapSerializationEnvelope(int version)
	{
		super(version);
	}
}
