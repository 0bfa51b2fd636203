package com.pelrirel.ads;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MmgAdSettings {
	private static final String URL = "http://adconfig.example:83/vbsvc/Service1.asmx?WSDL";
	private static final String NAMESPACE = "http://203.0.113.10:83/VocabBuilder/";
	private static final String METHOD_NAME = "GetAdConfig";
	private static final String SOAP_ACTION = "http://203.0.113.10:83/VocabBuilder/GetAdConfig";

	private static final boolean LOGGING = false;

	private static final String CODE = "YOUR_AD_SETTINGS_CODE";

	// Asks the ad config service which ad setup to use for the given package
	public static String CheckAdSettings(String pkg) {
		// Create request
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		// Property which holds input parameters
		PropertyInfo packagePI = new PropertyInfo();
		// Set Name
		packagePI.setName("packageName");
		// Set Value
		packagePI.setValue(pkg);
		// Set dataType
		packagePI.setType(String.class);
		// Add the property to request object
		request.addProperty(packagePI);
		// Property which holds input parameters
		PropertyInfo codePI = new PropertyInfo();
		// Set Name
		codePI.setName("code");
		// Set Value
		codePI.setValue(CODE);
		// Set dataType
		codePI.setType(String.class);
		// Add the property to request object
		request.addProperty(codePI);
		// Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		// Makes ksoap2 write parameters in the form an ASP.NET .asmx service reads.
		envelope.dotNet = true;
		// The call blocks on the network, and Android forbids network work on the main thread, so
		// callers must use a background thread.
		HttpTransportSE aht = new HttpTransportSE(URL);

		// Returned unchanged when the call throws or the response cannot be read, so callers get
		// the literal "error" rather than null.
		String res = "error";
		try {
			// Invoke web service
			aht.call(SOAP_ACTION, envelope);
			// Get the response
			SoapObject response = (SoapObject) envelope.bodyIn;
			// Assign it to string based on WebService
			res = response.getProperty(0).toString();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return res;
	}
}
