/*
 * Sends one email registration to a SOAP web service with ksoap2 and returns the service's first
 * reply value as a string. RegisterEmail packs five string properties into the request in order:
 * package name, email, a fixed code, a platform label taken from MmgAppSettings and a RIM device
 * label. It then posts the request synchronously, blocking the calling thread until the reply
 * arrives or fails. Any failure during the call or while reading the reply yields the string
 * "error".
 */
package com.pelrirel.mkt;

import com.pelrirel.app.MmgAppSettings;
import com.pelrirel.app.MmgPlatforms;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MmgRegisterEmailWebCall {

	private static final boolean LOGGING = false;
	
	// SOAP-specific Attributes
	private static final String NAMESPACE = "http://203.0.113.10:83/VocabBuilder/";
	private static final String URL = "http://service-host.example:83/vbsvc/Service1.asmx?WSDL";
	private static final String METHOD_NAME = "SetEmailReg";
	private static final String SOAP_ACTION = NAMESPACE + METHOD_NAME;
	
	private static final String CODE = "YOUR_REGISTRATION_CODE";
	
	public static String RegisterEmail( String packageName, String email ) {
		// Create request
		SoapObject request = new SoapObject( NAMESPACE, METHOD_NAME );
		
		// Package Name
		PropertyInfo package_name = new PropertyInfo();
		package_name.setName( "packageName" );
		package_name.setValue( packageName );
		package_name.setType( String.class );
		request.addProperty( package_name );
		
		// Email
		PropertyInfo package_email = new PropertyInfo();
		package_email.setName( "email" );
		package_email.setValue( email );
		package_email.setType( String.class );
		request.addProperty( package_email );
		
		// Only the RIM branch changes rim_device; every other platform sends "N/A". Example:
		// PLATFORM RIM with RIM_PLAYBOOK false and RIM_Z10 true gives platform "RIM" and
		// rim_device "Z10". If both flags are true, PLAYBOOK wins because it is tested first.
		String platform = "";
		String rim_device = "N/A";
		if( MmgAppSettings.PLATFORM == MmgPlatforms.GOOGLE )
			platform = "GOOGLE";
		else if( MmgAppSettings.PLATFORM == MmgPlatforms.AMAZON )
			platform = "AMAZON";
		else if( MmgAppSettings.PLATFORM == MmgPlatforms.NOOK )
			platform = "NOOK";
		else if( MmgAppSettings.PLATFORM == MmgPlatforms.RIM ) {
			platform = "RIM";
			
			if( MmgAppSettings.RIM_PLAYBOOK )
				rim_device = "PLAYBOOK";
			else if( MmgAppSettings.RIM_Z10 )
				rim_device = "Z10";
			else
				rim_device = "UNKNOWN";
		}
		else
			platform = "UNKNOWN";
		
		// CODE
    	PropertyInfo default_code = new PropertyInfo();
    	default_code.setName( "code" );
    	default_code.setValue( CODE );
    	default_code.setType( String.class );
    	request.addProperty( default_code );
    	
    	// platform
    	PropertyInfo device_platform = new PropertyInfo();
    	device_platform.setName( "platform" );
    	device_platform.setValue( platform );
    	device_platform.setType( String.class );
    	request.addProperty( device_platform );
    	
    	// rim_device
    	PropertyInfo rim_device_info = new PropertyInfo();
    	rim_device_info.setName( "rim_device" );
    	rim_device_info.setValue( rim_device );
    	rim_device_info.setType( String.class );
    	request.addProperty( rim_device_info );
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope( SoapEnvelope.VER11 );
		envelope.setOutputSoapObject( request );
		// Makes ksoap2 encode the body the way .NET web services expect.
		envelope.dotNet = true;
		
		HttpTransportSE transport = new HttpTransportSE( URL );
		
		// Stays "error" if the call, the cast of bodyIn or getProperty throws, for example when
		// the reply is a fault rather than a SoapObject. A service reply of "error" looks the same
		// to callers.
		String response = "error";
		
		try {
			transport.call( SOAP_ACTION, envelope );
			SoapObject result = (SoapObject)envelope.bodyIn;
			response = result.getProperty( 0 ).toString();
		}
		catch( Exception e )
		{
		}
		
		return response;
	}
}
