/*
 * Provides an Android screen for entering or editing one speed-test server registration. onCreate
 * binds the twelve form fields and the header, fills the form with defaults, sets shared app
 * settings and trial-only ads, then starts a worker thread that is given this activity. Pressing
 * the update button runs Validate, which checks the fields in a fixed order, stops at the first
 * bad one with a dialog, and otherwise stores a new ServerRegistration in privServReg before
 * starting an update worker thread. The public handler, the PrepForm overloads, the dialog helpers
 * and the privServReg accessors are what other classes holding this activity can reach. On destroy
 * it posts a list refresh to the manage-servers screen.
 */
package net.ixrerix.speedtestlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.device.ads.AdLayout;
import com.google.android.gms.ads.AdView;
import com.pelrirel.ads.MmgAdMobListener;
import com.pelrirel.app.MmgAppSettings;

public class MmgViewServerActivity extends Activity 
{	
	/**
	 * Each public default comes as a string, used to fill the EditText fields in PrepForm, and as
	 * an int for code that needs the number; the two forms of each pair must be kept equal by
	 * hand.
	 */
	public static final String 	DEFAULT_PORT_STR 					= "49986";
	public static final int 	DEFAULT_PORT 						= 49986;
	public static final String 	DEFAULT_TIMEOUT_STR 				= "15000";
	public static final int 	DEFAULT_TIMEOUT 					= 15000;
	public static final String 	DEFAULT_CONNECTION_TIMEOUT_STR 		= "15000";
	public static final int 	DEFAULT_CONNECTION_TIMEOUT 			= 15000;
	/**
	 * 204800 bytes is 200 * 1024, i.e. 200 KiB, which is also MIN_IN_BUFFER_LENGTH and
	 * MIN_OUT_BUFFER_LENGTH, so this default sits at the bottom of the accepted range.
	 */
	public static final String 	DEFAULT_IN_BUFFER_STR 				= "204800";
	public static final int 	DEFAULT_IN_BUFFER 					= 204800;
	public static final String 	DEFAULT_OUT_BUFFER_STR 				= "204800";
	public static final int 	DEFAULT_OUT_BUFFER 					= 204800;
	/**
	 * 104857600 = 100 * 1048576, i.e. 100 MiB, equal to MAX_XFER_LIMIT, the top of the accepted
	 * range.
	 */
	public static final String 	DEFAULT_MAX_XFER_STR 				= "104857600";
	public static final int 	DEFAULT_MAX_XFER 					= 104857600;
	/**
	 * 2097152 bytes is 2 MiB, inside the 1 MiB to 5 MiB range Validate accepts for server buffers.
	 */
	public static final String 	DEFAULT_SERVER_IN_BUFFER_STR 		= "2097152";
	public static final int 	DEFAULT_SERVER_IN_BUFFER 			= 2097152;
	public static final String 	DEFAULT_SERVER_OUT_BUFFER_STR 		= "2097152";
	public static final int 	DEFAULT_SERVER_OUT_BUFFER 			= 2097152;
	
	/**
	 * The same ten-second value in seconds and in milliseconds (10 * 1000 = 10000); this class
	 * does not read it.
	 */
	public static final String 	DEFAULT_SLOW_NETWORK_TIMEOUT_S_STR 	= "10";
	public static final int 	DEFAULT_SLOW_NETWORK_TIMEOUT_S 		= 10;
	public static final String 	DEFAULT_SLOW_NETWORK_TIMEOUT_MS_STR = "10000";
	public static final int 	DEFAULT_SLOW_NETWORK_TIMEOUT_MS 	= 10000;
	
	/**
	 * Alias and region lengths are checked after trim() in Validate, so surrounding spaces do not
	 * count; the country code must be exactly two characters since its min and max are both 2.
	 */
	private final int 			MIN_ALIAS_LENGTH 					= 3;
	private final int 			MAX_ALIAS_LENGTH 					= 35;
	private final int 			MIN_COUNTRY_CODE_LENGTH 			= 2;
	private final int 			MAX_COUNTRY_CODE_LENGTH 			= 2;
	private final int 			MIN_REGION_LENGTH      				= 3;
	private final int 			MAX_REGION_LENGTH     				= 50;
		
	/**
	 * Inclusive byte ranges: client buffers run from 204800 (200 KiB) to 2097152 (2 MiB), server
	 * buffers from 1048576 (1 MiB) to 5242880 (5 MiB).
	 */
	private final int 			MAX_IN_BUFFER_LENGTH  				= 2097152;
	private final int 			MIN_IN_BUFFER_LENGTH  				= 204800;
	private final int 			MAX_OUT_BUFFER_LENGTH 				= 2097152;
	private final int 			MIN_OUT_BUFFER_LENGTH 				= 204800;
	private final int 			MAX_SERVER_IN_BUFFER_LENGTH  		= 5242880;
	private final int 			MIN_SERVER_IN_BUFFER_LENGTH  		= 1048576;
	private final int 			MAX_SERVER_OUT_BUFFER_LENGTH 		= 5242880;
	private final int 			MIN_SERVER_OUT_BUFFER_LENGTH 		= 1048576;
	
	/**
	 * Inclusive bounds in milliseconds, shared by both timeout fields; 0 passes validation.
	 */
	private final int 			MIN_TIMEOUT           				= 0;
	private final int 			MAX_TIMEOUT           				= 65534;
	
	/**
	 * Transfer limit range from 10485760 (10 MiB) to 104857600 (100 MiB), both inclusive.
	 */
	private final int 			MIN_XFER_LIMIT        				= 10485760;
	private final int 			MAX_XFER_LIMIT        				= 104857600;

	/**
	 * Valid TCP port range; a port that fails to parse stays 0 in Validate and so also falls below
	 * MIN_PORT.
	 */
	private final int 			MIN_PORT              				= 1;
	private final int 			MAX_PORT              				= 65535;
	
	/**
	 * Decimal units: KB is 1000 and MB is 1000 * 1000 = 1000000; the float and double forms are
	 * computed in their own types.
	 */
	public static final int 	KB_INT                				= 1000;
	public static final float 	KB_FLT                				= KB_INT;
	public static final double 	KB_DBL                				= KB_INT;
	public static final int 	MB_INT                				= KB_INT * KB_INT;
	public static final float 	MB_FLT                				= KB_FLT * KB_FLT;
	public static final double 	MB_DBL                				= KB_DBL * KB_DBL;

	/**
	 * Binary units: KiB is 1024 and MiB is 1024 * 1024 = 1048576, the base of the buffer and
	 * transfer limits above.
	 */
	public static final int 	KiB_INT               				= 1024;
	public static final float 	KiB_FLT               				= KiB_INT;
	public static final double 	KiB_DBL               				= KiB_INT;
	public static final int 	MiB_INT               				= KiB_INT * KiB_INT;
	public static final float 	MiB_FLT               				= KiB_FLT * KiB_FLT;
	public static final double 	MiB_DBL               				= KiB_DBL * KiB_DBL;
	
	/**
	 * Converts byte counts to bits, e.g. 1000000 bytes * 8 = 8000000 bits.
	 */
	public static final int 	BITS_PER_BYTE         				= 8;
					
	/**
	 * Public and static, so it is shared by every instance; onCreate overwrites it from
	 * AppConfig.LOGGING, and the private Log helper prints only while it is true.
	 */
	public static boolean 		LOGGING                        	= false;
			
	/**
	 * The ad views and their listener are only set in onCreate when MmgAppSettings.TRIAL is true;
	 * otherwise mmgAdListener stays null, which is why each lifecycle method null-checks it.
	 */
	private AdView 				adView 							= null;
	private AdLayout 			amzAdView 						= null;
	private LinearLayout 		adViewLayout					= null;
	private LinearLayout 		amzAdViewLayout					= null;
	private MmgAdMobListener 	mmgAdListener 					= null;

	/**
	 * Tag for the Log.i calls this activity makes.
	 */
	private String            	logKey                       	= "App";
	
	private LayoutInflater    	mInflater             			= null;
	private Context           	context               			= null;
	/**
	 * Created in onCreate on the thread running the lifecycle, so Runnables posted to it run on
	 * the UI thread; public so other classes holding this activity can post to it.
	 */
	public  Handler				handler 						= null;
	
	private Button            	btnClose              			= null;
	private Button            	btnUpdateServer       			= null;
	
	private EditText          	txtIp                 			= null;
	private EditText          	txtPort               			= null;
	private EditText          	txtAlias              			= null;
	private EditText          	txtCountry            			= null;
	private EditText          	txtRegion             			= null;
	private EditText          	txtTimeout            			= null;
	private EditText          	txtConnTimeout        			= null;
	private EditText          	txtInBuffer           			= null;
	private EditText          	txtOutBuffer          			= null;
	private EditText          	txtMaxXfer            			= null;
	private EditText          	txtSvrInBuffer        			= null;
	private EditText          	txtSvrOutBuffer       			= null;
	
	private TextView          	txtListHeader         			= null;
		
	/**
	 * Registration built by the last successful Validate, or set from outside through
	 * setPrivServReg; Validate resets it to null before checking, so a failed check leaves it
	 * null.
	 */
	private ServerRegistration	privServReg         			= null;
	/**
	 * Stored and returned only through its getter and setter; nothing else in this class reads it.
	 */
	private int					privServRegIdx					= 0;
	
	/**
	 * Dialog title for every validation message, loaded once from resources in onCreate.
	 */
	private String				validationError					= null;
		
	/**
	 * Holds the last dialog made by ShowProgDialog so HideProgDialog can dismiss it.
	 */
	private ProgressDialog    	prog                  			= null;
	
	/**
	 * Worker thread started at the end of onCreate with a reference to this activity.
	 */
	private MmgViewServerActivityWorkerThread wkr				= null;
	
	/**
	 * Order matters here: the view fields must be found before PrepForm writes into them, and the
	 * worker thread starts last, once the form holds defaults and the handler exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mmg_view_server_activity);
		setTitle(R.string.app_name_view_server);
		LOGGING = AppConfig.LOGGING;

		// A fresh instance has all of these fields null, so each guarded assignment in onCreate
		// runs on first creation.
		if(this.validationError == null) { this.validationError = getString(R.string.validationError); };
		
		//Init globals if necessary
		if(this.context == null) { this.context = getBaseContext(); }
		if(this.mInflater == null) { this.mInflater = getLayoutInflater(); }
		// new Handler() binds to the calling thread's Looper, which here is the main thread.
		if(this.handler == null) { this.handler = new Handler(); }
		
		//Init UI controls
		if(this.btnClose == null) { this.btnClose = (Button) findViewById(R.id.viewServerClose); }
		if(this.btnUpdateServer == null) { this.btnUpdateServer = (Button) findViewById(R.id.viewServerUpdateServer); }
		if(this.txtIp == null) { this.txtIp = (EditText) findViewById(R.id.viewServerHostName); }
		if(this.txtPort == null) { this.txtPort = (EditText) findViewById(R.id.viewServerPortNumber); }
		if(this.txtAlias == null) { this.txtAlias = (EditText) findViewById(R.id.viewServerAlias); }
		if(this.txtCountry == null) { this.txtCountry = (EditText) findViewById(R.id.viewServerCountry); }
		if(this.txtRegion == null) { this.txtRegion = (EditText) findViewById(R.id.viewServerRegion); }
		if(this.txtTimeout == null) { this.txtTimeout = (EditText) findViewById(R.id.viewServerSocketTimeout); }
		if(this.txtConnTimeout == null) { this.txtConnTimeout = (EditText) findViewById(R.id.viewServerSocketConnectTimeout); }
		if(this.txtInBuffer == null)  { this.txtInBuffer = (EditText) findViewById(R.id.viewServerSocketInBufferLength); }
		if(this.txtOutBuffer == null) { this.txtOutBuffer = (EditText) findViewById(R.id.viewServerSocketOutBufferLength); }
		if(this.txtMaxXfer == null)   { this.txtMaxXfer = (EditText) findViewById(R.id.viewServerSocketMaxXferLength); }
		if(this.txtSvrInBuffer == null)  { this.txtSvrInBuffer = (EditText) findViewById(R.id.viewServerServerInBuffer); }
		if(this.txtSvrOutBuffer == null) { this.txtSvrOutBuffer = (EditText) findViewById(R.id.viewServerServerOutBuffer); }
		// txtListHeader is only rewritten when PrepForm receives a registration, not when it
		// resets to defaults.
		if(this.txtListHeader == null) { this.txtListHeader = (TextView) findViewById(R.id.viewServersListHeader); }

		// MmgAppSettings initialization
    	MmgAppSettings.MAIN_MANUFACTURER 			= android.os.Build.MANUFACTURER.toLowerCase().trim();
		MmgAppSettings.MAIN_PACKAGE 				= this.getPackageName().toLowerCase().trim();
		MmgAppSettings.MAIN_PRODUCT  				= android.os.Build.PRODUCT.toLowerCase().trim();
		MmgAppSettings.MAIN_MODEL    				= android.os.Build.MODEL.toLowerCase().trim();
		MmgAppSettings.MAIN_DEVICE   				= android.os.Build.DEVICE.toLowerCase().trim();
		MmgAppSettings.MAIN_BRAND      				= android.os.Build.BRAND.toLowerCase().trim();
		MmgAppSettings.SetAppSettings(this.getResources(), 
				R.string.mmgUrl, 
				R.string.trial, 
				R.string.googleVer,
				R.string.amazonVer,
				R.string.rimVer,
				R.string.nookVer,
				R.string.googleUrl,
				R.string.amazonUrl,
				R.string.rimUrlPlayBook,
				R.string.rimUrlZ10,
				R.string.nookUrl,
				R.string.twitterUrl,
				R.string.facebookUrl,
				R.string.zazzleUrl,
				R.string.nst_app_name);
		
		MmgAppSettings.GetFullVersionUrl(this);
    	    	
    	// Only runs while adView is null; in trial mode the ad container is shown and a listener
    	// is created from the ad ids, both ad views, the application context and both layouts.
    	if(this.adView == null)
    	{
    		LinearLayout parent = (LinearLayout)findViewById(R.id.mainAdVert);
    		if(MmgAppSettings.TRIAL)
    		{
    			parent.setVisibility(View.VISIBLE);    			
	    		this.adView 			= (AdView)findViewById(R.id.ad);
	    		this.amzAdView			= (AdLayout)findViewById(R.id.amzAd);
	    		this.adViewLayout		= (LinearLayout)findViewById(R.id.ad_view);
	    		this.amzAdViewLayout	= (LinearLayout)findViewById(R.id.amz_ad_view);
	    		this.mmgAdListener 		= new MmgAdMobListener(AppConfig.AM_AD_ID, this.adView, AppConfig.AMZ_AD_ID, this.amzAdView, this.getApplicationContext(), this.adViewLayout, this.amzAdViewLayout);
    		}
    		else
    		{
    			// Outside trial mode the ad area is removed from the layout and every ad field
    			// stays null.
    			parent.setVisibility(View.GONE);
    		}
    	}
		
		// Logs the settings summary through Log.i directly, so it prints whether LOGGING is on or
		// off.
		Log.i(this.logKey, MmgAppSettings.ToString());
		
		// Starts the form with default values by way of PrepForm(null).
		PrepForm();
		
		this.wkr = new MmgViewServerActivityWorkerThread(this);
		this.wkr.start();
    }
    
    /**
     * Returns the registration built by Validate or given to setPrivServReg; null after a failed
     * validation.
     */
    public ServerRegistration getPrivServReg()
    {
    	return this.privServReg;
    }
    
    
    /**
     * Resets the form to defaults by delegating with null.
     */
    public void PrepForm()
    {
    	PrepForm(null);
    }
    
    /**
     * With a registration, copies all twelve values into the fields, turning ints into text with
     * "" + value, and sets the header to Public or Private from isPublicServer. With null, clears
     * the four text fields, writes the default strings into the eight numeric ones and leaves the
     * header unchanged. It touches views, so it must run on the UI thread.
     */
    public void PrepForm(ServerRegistration sReg)
    {
    	if(sReg != null)
    	{
    		this.txtIp.setText(sReg.getIpHost());
    		this.txtPort.setText("" + sReg.getPort());
    		this.txtAlias.setText(sReg.getAlias());
    		this.txtCountry.setText(sReg.getCountry());
    		this.txtRegion.setText(sReg.getRegion());
    		this.txtTimeout.setText("" + sReg.getTimeout());
    		this.txtConnTimeout.setText("" + sReg.getConnTimeout());
    		this.txtInBuffer.setText("" + sReg.getInBuffer());
    		this.txtOutBuffer.setText("" + sReg.getOutBuffer());
    		this.txtMaxXfer.setText("" + sReg.getMaxXfer());
    		this.txtSvrInBuffer.setText("" + sReg.getServerInBuffer());
    		this.txtSvrOutBuffer.setText("" + sReg.getServerOutBuffer());
    		
    		if(sReg.isPublicServer())
    		{
    			this.txtListHeader.setText("Server Details (Public)");
    		}
    		else
    		{
    			this.txtListHeader.setText("Server Details (Private)");
    		}
    	}
    	else
    	{
    		// Each numeric default lies inside its Validate range (e.g. port 49986, timeouts
    		// 15000, server buffers 2097152), so a reset form fails only on the four empty text
    		// entries.
    		this.txtIp.setText("");
    		this.txtPort.setText(DEFAULT_PORT_STR);
    		this.txtAlias.setText("");
    		this.txtCountry.setText("");
    		this.txtRegion.setText("");
    		this.txtTimeout.setText(DEFAULT_TIMEOUT_STR);
    		this.txtConnTimeout.setText(DEFAULT_CONNECTION_TIMEOUT_STR);
    		this.txtInBuffer.setText(DEFAULT_IN_BUFFER_STR);
    		this.txtOutBuffer.setText(DEFAULT_OUT_BUFFER_STR);
    		this.txtMaxXfer.setText(DEFAULT_MAX_XFER_STR);
    		this.txtSvrInBuffer.setText(DEFAULT_SERVER_IN_BUFFER_STR);
    		this.txtSvrOutBuffer.setText(DEFAULT_SERVER_OUT_BUFFER_STR);
    	}
    }
    
    /**
     * Clears only the host, alias, country and region fields; port, timeouts, buffers and the
     * header keep their current values.
     */
    public void PartialPrepForm()
    {
		this.txtIp.setText("");
		this.txtAlias.setText("");
		this.txtCountry.setText("");
		this.txtRegion.setText("");
    }
    
    /**
     * Has the public void (View) shape that a layout's android:onClick needs. Validate shows its
     * own error dialog on failure, so nothing else happens then; on success it has just set
     * privServReg, so the error branch is reached only if something clears it through
     * setPrivServReg in between.
     */
    public void ClickViewServerUpdateServer(View v)
    {
    	Log("ClickViewServerUpdateServer");
    	
    	if(Validate())
    	{
    		if(this.privServReg != null)
        	{
    			// Each successful click starts a new update thread that receives this activity.
    			MmgViewServerActivityUpdateWorkerThread tmp = new MmgViewServerActivityUpdateWorkerThread(this);
    			tmp.start();
        	}
        	else
        	{
        		ShowMessage("There was an error processing your request, please try again.", "Error!");
        	}
    	}
    }
    
    /**
     * Closes the screen; finish leads to onDestroy, which posts the list refresh.
     */
    public void ClickViewServerClose(View v)
    {
    	Log("ClickViewServerClose");
    	this.finish();
    }
    
    /**
     * Shows a one-button dialog; the empty listener is enough because an AlertDialog button
     * dismisses the dialog after its listener runs. It builds UI, so call it on the UI thread.
     */
    public void ShowMessage(String message, String title)
    {
    	AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener()  
	    {			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				
			} 
	    });
		alert.setIcon(R.drawable.ic_launcher);
		alert.show();
    }
    
    /**
     * Returns true only for a non-null, non-empty string containing '~' or '^'; null or empty
     * gives false, and every branch overwrites the initial true. Example: "a~b" gives true, "abc"
     * gives false.
     */
    private boolean ContainsSerializationChars(String s)
    {
    	boolean result = true;
    	
    	if(s != null && !s.equals(""))
    	{
    		if(s.contains("~") || s.contains("^"))
    		{
    			result = true;
    		}
    		else
    		{
    			result = false;
    		}
    	}
    	else
    	{
    		result = false;
    	}
    	
    	return result;
    }
    
    /** Called when the activity is becoming visible to the user. */
	@Override
    public void onStart() 
	{
        // Adds nothing beyond the base class behaviour.
        super.onStart();
    }
    
    private boolean Validate()
    {
    	boolean result = true;
    	
    	// Cleared first so a failed run never leaves an older registration behind for
    	// getPrivServReg.
    	this.privServReg = null;
    	// err is shared by all checks; it only becomes true in a branch that then stops, so it is
    	// false on entry to each later check.
    	boolean err = false;
    	String tmp = null;
    	
    	String ipHost = null;
    	int port = 0;
    	String alias = null;
    	String country = null;
    	String region = null;
    	int timeout = 0;
    	int connTimeout = 0;
    	int inBuffer = 0;
    	int outBuffer = 0;
    	int maxXfer = 0;
    	int svrInBuffer = 0;
    	int svrOutBuffer = 0;
    	
    	tmp = this.txtIp.getText().toString().trim();
    	// Only the host's emptiness is tested after this; its format is not parsed, so any
    	// non-empty text without '~' or '^' passes.
    	if(ContainsSerializationChars(tmp))
    	{
    		ShowMessage("Text cannot contain the characters, ^ or ~ or !#@.", this.validationError);
    		result = false;
    	}
    	else
    	{
    		ipHost = tmp;
    		err = false;

    		if(tmp == null || tmp.equals("")) { err = true; }
        	if(err)
        	{
        		ShowMessage("You must specify a valid IPv4, IPv6, or domain name entry.", this.validationError);
        		result = false;
        	}
        	else
        	{
        		tmp = this.txtPort.getText().toString().trim();
            	if(ContainsSerializationChars(tmp))
            	{
            		ShowMessage("Text cannot contain the characters, ^ or ~ or !#@.", this.validationError);
            		result = false;
            	}
            	else
            	{
            		port = 0;
            		// A failed parse sets err and leaves port at 0, which the range test below
            		// also rejects; e.g. "abc" and "70000" both end in the port message.
            		try { port = Integer.parseInt(tmp); } catch(Exception ex) { err = true; }
            		// Logs the parsed value beside the upper bound through the main menu's static
            		// logger.
            		MmgMainMenuActivity.sLog("port: " + port + ", " + MAX_PORT);
            		if(port < MIN_PORT || port > MAX_PORT) { err = true; }
            		
            		if(err)
                	{
                		ShowMessage("You must specify a valid port number.", this.validationError);
                		result = false;
                	}
            		else
            		{
            			tmp = this.txtAlias.getText().toString().trim();
                    	if(ContainsSerializationChars(tmp))
                    	{
                    		ShowMessage("Text cannot contain the characters, ^ or ~ or !#@.", this.validationError);
                    		result = false;
                    	}
                    	else
                    	{
                    		alias = tmp;
                    		if(tmp == null || tmp.equals("")) { err = true; }
                    		if(err)
                        	{
                        		ShowMessage("You must specify an alias.", this.validationError);
                        		result = false;
                        	}
                    		else
                    		{
                    			// Length is measured after trim: "ab" (2) is rejected, while 3 to
                    			// 35 characters pass.
                    			if(tmp.length() < MIN_ALIAS_LENGTH || tmp.length() > MAX_ALIAS_LENGTH) { err = true; }
                    			if(err)
                            	{
                            		ShowMessage("You must specify an alias with length between " + MIN_ALIAS_LENGTH + " and " + MAX_ALIAS_LENGTH + " characters.", this.validationError);
                            		result = false;
                            	}
                    			else
                    			{
                    				tmp = this.txtCountry.getText().toString().trim();
                                	if(ContainsSerializationChars(tmp))
                                	{
                                		ShowMessage("Text cannot contain the characters, ^ or ~ or !#@.", this.validationError);
                                		result = false;
                                	}
                                	else
                                	{
                                		country = tmp;
                                		if(tmp == null || tmp.equals("")) { err = true; }
                                		if(err)
                                    	{
                                    		ShowMessage("You must specify a valid 2 letter country code.", this.validationError);
                                    		result = false;
                                    	}
                                		else
                                		{
                                			// Exactly two characters are required after trim, e.g.
                                			// "US" passes and "USA" fails.
                                			if(tmp.length() < MIN_COUNTRY_CODE_LENGTH || tmp.length() > MAX_COUNTRY_CODE_LENGTH) { err = true; }
                                			if(err)
                                        	{
                                        		ShowMessage("You must specify a valid 2 letter country code.", this.validationError);
                                        		result = false;
                                        	}
                                			else
                                			{
                                				tmp = this.txtRegion.getText().toString().trim();
                                            	if(ContainsSerializationChars(tmp))
                                            	{
                                            		ShowMessage("Text cannot contain the characters, ^ or ~ or !#@.", this.validationError);
                                            		result = false;
                                            	}
                                            	else
                                            	{
                                            		region = tmp;
                                            		if(tmp == null || tmp.equals("")) { err = true; }
                                            		if(err)
                                                	{
                                                		ShowMessage("You must specify a region.", this.validationError);
                                                		result = false;
                                                	}
                                            		else
                                            		{
                                            			// The region must be 3 to 50 characters after trim,
                                            			// e.g. "EU" (2) is rejected.
                                            			if(tmp.length() < MIN_REGION_LENGTH || tmp.length() > MAX_REGION_LENGTH) { err = true; }
                                            			if(err)
                                                    	{
                                                    		ShowMessage("You must specify a region with length between " + MIN_REGION_LENGTH + " and " + MAX_REGION_LENGTH + " characters.", this.validationError);
                                                    		result = false;
                                                    	}
                                            			else
                                            			{
                                            				tmp = this.txtTimeout.getText().toString().trim();
                                                        	if(ContainsSerializationChars(tmp))
                                                        	{
                                                        		ShowMessage("Text cannot contain the characters, ^ or ~ or !#@.", this.validationError);
                                                        		result = false;
                                                        	}
                                                        	else
                                                        	{
                                                        		// A parse failure sets err while timeout stays 0,
                                                        		// which is in range, so err alone carries that case.
                                                        		// "15000" passes; "70000" exceeds 65534.
                                                        		try { timeout = Integer.parseInt(tmp); } catch(Exception ex) { err = true; }
                                                        		
                                                        		if(timeout < MIN_TIMEOUT || timeout > MAX_TIMEOUT) { err = true; }
                                                        		if(err)
                                                            	{
                                                            		ShowMessage("You must specify a valid timeout value between " + MIN_TIMEOUT + " and " + MAX_TIMEOUT + " ms.", this.validationError);
                                                            		result = false;
                                                            	}
                                                        		else
                                                        		{
                                                        			tmp = this.txtConnTimeout.getText().toString().trim();
                                                                	if(ContainsSerializationChars(tmp))
                                                                	{
                                                                		ShowMessage("Text cannot contain the characters, ^ or ~ or !#@.", this.validationError);
                                                                		result = false;
                                                                	}
                                                                	else
                                                                	{
                                                                		// Same rule as the socket timeout: 0 to 65534 ms
                                                                		// inclusive, with err carrying a failed parse.
                                                                		try { connTimeout = Integer.parseInt(tmp); } catch(Exception ex) { err = true; }                                                                		
                                                                		if(connTimeout < MIN_TIMEOUT || connTimeout > MAX_TIMEOUT) { err = true; }
                                                                		if(err)
                                                                    	{
                                                                    		ShowMessage("You must specify a valid timeout value between " + MIN_TIMEOUT + " and " + MAX_TIMEOUT + " ms.", this.validationError);
                                                                    		result = false;
                                                                    	}
                                                                		else
                                                                		{                                                            			
                                                                			tmp = this.txtInBuffer.getText().toString().trim();
                                                                        	if(ContainsSerializationChars(tmp))
                                                                        	{
                                                                        		ShowMessage("Text cannot contain the characters, ^ or ~ or !#@.", this.validationError);
                                                                        		result = false;
                                                                        	}
                                                                        	else
                                                                        	{
                                                                        		// Accepts 204800 to 2097152 bytes, e.g. the 204800
                                                                        		// default passes and 100000 fails.
                                                                        		try { inBuffer = Integer.parseInt(tmp); } catch(Exception ex) { err = true; }                                                                        		
                                                                        		if(inBuffer < MIN_IN_BUFFER_LENGTH || inBuffer > MAX_IN_BUFFER_LENGTH) { err = true; }
                                                                        		if(err)
                                                                            	{
                                                                            		ShowMessage("You must specify a valid buffer length from " + MIN_IN_BUFFER_LENGTH + " to " + MAX_IN_BUFFER_LENGTH + " bytes.", this.validationError);
                                                                            		result = false;
                                                                            	}
                                                                        		else
                                                                        		{
                                                                        			tmp = this.txtOutBuffer.getText().toString().trim();
                                                                                	if(ContainsSerializationChars(tmp))
                                                                                	{
                                                                                		ShowMessage("Text cannot contain the characters, ^ or ~ or !#@.", this.validationError);
                                                                                		result = false;
                                                                                	}
                                                                                	else
                                                                                	{
                                                                                		// Same range as the in buffer, 204800 to 2097152
                                                                                		// bytes.
                                                                                		try { outBuffer = Integer.parseInt(tmp); } catch(Exception ex) { err = true; }
                                                                                		if(outBuffer < MIN_OUT_BUFFER_LENGTH || outBuffer > MAX_OUT_BUFFER_LENGTH) { err = true; }
                                                                                		if(err)
                                                                                    	{
                                                                                    		ShowMessage("You must specify a valid buffer length from " + MIN_OUT_BUFFER_LENGTH + " to " + MAX_OUT_BUFFER_LENGTH + " bytes.", this.validationError);
                                                                                    		result = false;
                                                                                    	}
                                                                                		else
                                                                                		{
                                                                                			tmp = this.txtMaxXfer.getText().toString().trim();
                                                                                        	if(ContainsSerializationChars(tmp))
                                                                                        	{
                                                                                        		ShowMessage("Text cannot contain the characters, ^ or ~ or !#@.", this.validationError);
                                                                                        		result = false;
                                                                                        	}
                                                                                        	else
                                                                                        	{
                                                                                        		// Accepts 10485760 to 104857600 bytes; 200000000
                                                                                        		// fails the range, and text beyond int range fails
                                                                                        		// the parse.
                                                                                        		try { maxXfer = Integer.parseInt(tmp); } catch(Exception ex) { err = true; }
                                                                                        		
                                                                                        		if(maxXfer < MIN_XFER_LIMIT || maxXfer > MAX_XFER_LIMIT) { err = true; }
                                                                                        		if(err)
                                                                                            	{
                                                                                            		ShowMessage("You must specify a valid transfer limit from " + MIN_XFER_LIMIT + " to " + MAX_XFER_LIMIT + " bytes.", this.validationError);
                                                                                            		result = false;
                                                                                            	}
                                                                                        		else
                                                                                        		{
                                                                                        			tmp = this.txtSvrInBuffer.getText().toString().trim();
                                                                                                	if(ContainsSerializationChars(tmp))
                                                                                                	{
                                                                                                		ShowMessage("Text cannot contain the characters, ^ or ~ or !#@.", this.validationError);
                                                                                                		result = false;
                                                                                                	}
                                                                                                	else
                                                                                                	{
                                                                                                		// Server buffers use the wider 1048576 to 5242880
                                                                                                		// range, so the client default 204800 would fail
                                                                                                		// here while the 2097152 server default passes.
                                                                                                		try { svrInBuffer = Integer.parseInt(tmp); } catch(Exception ex) { err = true; }
                                                                                                		if(svrInBuffer < MIN_SERVER_IN_BUFFER_LENGTH || svrInBuffer > MAX_SERVER_IN_BUFFER_LENGTH) { err = true; }
                                                                                                		if(err)
                                                                                                    	{
                                                                                                    		ShowMessage("You must specify a valid buffer length from " + MIN_SERVER_IN_BUFFER_LENGTH + " to " + MAX_SERVER_IN_BUFFER_LENGTH + " bytes.", this.validationError);
                                                                                                    		result = false;
                                                                                                    	}
                                                                                                		else
                                                                                                		{
                                                                                                			tmp = this.txtSvrOutBuffer.getText().toString().trim();
                                                                                                        	if(ContainsSerializationChars(tmp))
                                                                                                        	{
                                                                                                        		ShowMessage("Text cannot contain the characters, ^ or ~ or !#@.", this.validationError);
                                                                                                        		result = false;
                                                                                                        	}
                                                                                                        	else
                                                                                                        	{
                                                                                                        		try { svrOutBuffer = Integer.parseInt(tmp); } catch(Exception ex) { err = true; }
                                                                                                        		if(svrOutBuffer < MIN_SERVER_OUT_BUFFER_LENGTH || svrOutBuffer > MAX_SERVER_OUT_BUFFER_LENGTH) { err = true; }
                                                                                                        		if(err)
                                                                                                            	{
                                                                                                            		ShowMessage("You must specify a valid buffer length from " + MIN_SERVER_OUT_BUFFER_LENGTH + " to " + MAX_SERVER_OUT_BUFFER_LENGTH + " bytes.", this.validationError);
                                                                                                            		result = false;
                                                                                                            	}
                                                                                                        		else
                                                                                                        		{
                                                                                                        	    	// Built only when every field passed, from the
                                                                                                        	    	// trimmed and parsed locals; the eleventh argument
                                                                                                        	    	// is always the literal false.
                                                                                                        	    	this.privServReg = new ServerRegistration(
                                                                                                            			ipHost, port, alias, country, region,
                                                                                                            			timeout, connTimeout, inBuffer, outBuffer,
                                                                                                            			maxXfer, false, svrInBuffer, svrOutBuffer);
                                                                                                                	// err is false on this path, so this sets result to
                                                                                                                	// true.
                                                                                                                	result = !err;
                                                                                                        		}
                                                                                                        	}
                                                                                                		}
                                                                                                	}
                                                                                        		}
                                                                                        	}
                                                                                		}
                                                                                	}
                                                                        		}
                                                                        	}
                                                                		}
                                                                	}
                                                        		}
                                                        	}
                                            			}
                                            		}
                                            	}
                                			}
                                		}
                                	}
                    			}
                    		}
                    	}
            		}
            	}
        	}
    	}
    	
    	return result;
    }
        
    /**
     * Creates a new dialog on each call and replaces prog, so HideProgDialog dismisses only the
     * latest one. It must run on the UI thread.
     */
    public void ShowProgDialog()
    {
    	this.prog = new ProgressDialog(this);
		this.prog.setMessage("Adding new server registration...");
		this.prog.setTitle("Notice!");
		this.prog.show();
    }
    
    public void HideProgDialog()
    {
    	// Does nothing while prog is null, i.e. before ShowProgDialog has run; prog is not cleared
    	// after dismiss.
    	if(this.prog != null) { this.prog.dismiss(); }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Android calls this only for changes listed in the manifest's configChanges; for other
        // changes the activity is recreated and onCreate runs again.
        super.onConfigurationChanged(newConfig);
    }

    
    /** Called when the activity is going into the background. */
	@Override
    public void onPause() 
    {
		// mmgAdListener is null outside trial mode, hence the check; ads are paused before the
		// base class pause.
		if(this.mmgAdListener != null ) { this.mmgAdListener.Pause(); }
		super.onPause();
    }
    
	@Override
    public void onDestroy() 
	{
		// Releases the ad listener, then after super.onDestroy posts a RefreshList call to the
		// handler of the activity held in MmgManageServersActivity.cApp, so it runs later on that
		// handler's thread rather than inside this teardown.
		if(this.mmgAdListener != null ) { this.mmgAdListener.Destroy(); }
	
		super.onDestroy();		
		MmgManageServersActivity.cApp.handler.post(new Runnable()								
		{
			@Override public void run() 
			{
				MmgManageServersActivity.cApp.RefreshList();
			} 
		});
    }
    
	@Override
    public void onResume()
    {
		// Resumes ads before the base class resume; the listener is null outside trial mode.
		if(this.mmgAdListener != null) { this.mmgAdListener.Resume(); }
		super.onResume();
    }
	
	@Override
	public void onLowMemory()
	{
		// Only defers to the base class.
		super.onLowMemory();		
	}
	
	/**
	 * Prints through Log.i under logKey only while LOGGING is true.
	 */
	private void Log(String s) { if(LOGGING) { Log.i(this.logKey, s); } }
	
	/**
	 * Replaces the registration that getPrivServReg and the update click read.
	 */
	public void setPrivServReg(ServerRegistration sReg) { this.privServReg = sReg; }
	/**
	 * privServRegIdx is only read and written through these two accessors.
	 */
	public int getPrivServRegIdx() { return this.privServRegIdx; }
	public void setPrivServRegIdx(int sRegIdx) { this.privServRegIdx = sRegIdx; }
}
