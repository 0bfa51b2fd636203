/*
 * Builds and sends one SOAP 1.1 request to a .NET-style web service asking for the app list,
 * passing a fixed code, the store platform and, for RIM only, the device model. The first property
 * of the reply body is returned as text. Any failure returns the literal "error" instead of
 * throwing, so callers must check for that string.
 */
package com.pelrirel.mmglibs;

import com.pelrirel.app.MmgAppSettings;
import com.pelrirel.app.MmgPlatforms;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MmgMktAppListWebCall
{
	private static final String URL = "http://appstudio.example:83/vbsvc/Service1.asmx?WSDL";
	private static final String NAMESPACE = "http://203.0.113.5:83/VocabBuilder/";
	private static final String METHOD_NAME = "GetAppList";
	private static final String SOAP_ACTION = NAMESPACE + METHOD_NAME;
	private static final String CODE = "appstudio.example-app-list";
	private static final boolean LOGGING = false;
	
	public static String GetAppList()
	{	
		SoapObject request 				= new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo pi 				= null;
		SoapSerializationEnvelope env 	= null;
		HttpTransportSE trans 			= null;
		// Callers see "error" if the call or the cast below fails, because the empty catch leaves
		// this value untouched.
		String resString 				= "error";
		
		String platform = "UNKNOWN";
		// rim_device stays "N/A" on every platform except RIM; there it becomes PLAYBOOK, Z10 or
		// UNKNOWN, with PLAYBOOK winning if both flags are set.
		String rimPlatformTablet = "N/A";
				
		if (MmgAppSettings.PLATFORM == MmgPlatforms.GOOGLE)
			platform = "GOOGLE";
		else if (MmgAppSettings.PLATFORM == MmgPlatforms.AMAZON)
			platform = "AMAZON";
		else if (MmgAppSettings.PLATFORM == MmgPlatforms.NOOK)
			platform = "NOOK";
		else if (MmgAppSettings.PLATFORM == MmgPlatforms.RIM)
		{
			platform = "RIM";
			if (MmgAppSettings.RIM_PLAYBOOK)
				rimPlatformTablet = "PLAYBOOK";
			else if (MmgAppSettings.RIM_Z10)
				rimPlatformTablet = "Z10";
			else
				rimPlatformTablet = "UNKNOWN";
		}

		pi = new PropertyInfo();
		pi.setName("code");
		pi.setValue(CODE);
		pi.setType(String.class);
		request.addProperty(pi);
		
		pi = new PropertyInfo();
		pi.setName("platform");
		pi.setValue(platform);
		pi.setType(String.class);
		request.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("rim_device");
		pi.setValue(rimPlatformTablet);
		pi.setType(String.class);
		request.addProperty(pi);
		
		env = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		env.setOutputSoapObject(request);
		// With dotNet set, ksoap2 namespace-qualifies the parameters the way ASP.NET services
		// expect.
		env.dotNet = true;
		trans = new HttpTransportSE(URL);
		
		try {		
			trans.call(SOAP_ACTION, env);
			// Property 0 of the response body is the service's single result string.
			resString = ((SoapObject)env.bodyIn).getProperty(0).toString();
		} catch (Exception ex) { }
	
		return resString;
	}
}
