/*
 * Makes one SOAP 1.1 request with ksoap2 to fetch the public server list as a single string, which
 * the list worker parses as a JSON array. Two fixed code values are sent as the request's string
 * parameters. The call blocks on the network, so it must not run on the main thread. Any failure,
 * including a network error or an unexpected response shape, returns the sentinel "error".
 */
package net.ixrerix.speedtestlite;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MmgAddPublicServerActivityWebCall
{
	private static final boolean LOGGING = true;

    //Namespace of the Webservice - can be found in WSDL
    private static final String NAMESPACE = "http://203.0.113.10:83/VocabBuilder/";

    //Webservice URL - WSDL File location
    private static final String URL = "http://speedtest.example:83/vbsvc/Service1.asmx?WSDL";
    
    //SOAP Action URI again Namespace + Web method name
    private static final String SOAP_ACTION = "http://203.0.113.10:83/VocabBuilder/GetSpeedTestServer2";
    
    //SOAP_ACTION minus namespace
    private static final String METHOD_NAME = "GetSpeedTestServer2";

    private static final String CODE1 = "YOUR_CODE1";
    private static final String CODE2 = "YOUR_CODE2";
	
	public static String GetServerList()
	{
		Log.i("App", "Get speed test server list.");
		String retValue = "error";
    
		//Create request
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		PropertyInfo pi2=new PropertyInfo();
        pi2.setName("code1");
        pi2.setValue(CODE1);
        pi2.setType(String.class);
        request.addProperty(pi2);

        PropertyInfo pi3=new PropertyInfo();
        pi3.setName("code2");
        pi3.setValue(CODE2);
        pi3.setType(String.class);
        request.addProperty(pi3);

    
    	//Create envelope
    	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    
    	envelope.setOutputSoapObject(request);
    	// Switches ksoap2 to the encoding that .NET ASMX services expect, matching the service
    	// URL.
    	envelope.dotNet = true;

    	HttpTransportSE ht = new HttpTransportSE(URL);
    	
		try 
		{
			ht.call(SOAP_ACTION, envelope);
			
			// The list is read from the first property of the response body; a missing property or
			// a non-object body throws and falls through to the catch.
			retValue = ((SoapObject)envelope.bodyIn).getProperty(0).toString();
			if (LOGGING) Log.i("App", "Results: " + retValue);
		}
		catch (Exception e) 
		{
	        if (LOGGING)
	        {
	    		Log.i("App", "Network Error Detected");
	    		Log.i("App", "" + e.getMessage());
	    		e.printStackTrace();
	        }
	    	// Callers check for this exact string to detect failure.
	    	retValue = "error";
		}

		return retValue;
	}
}
