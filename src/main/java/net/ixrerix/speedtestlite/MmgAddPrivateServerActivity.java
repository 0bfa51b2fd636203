/*
 * Shows a form for registering a private speed-test server and checks what the user enters before
 * handing it on. onCreate binds the form's views, copies device identifiers into the shared
 * MmgAppSettings statics and shows the ad strip only in trial mode. It then fills the form with
 * defaults through PrepForm. When the user taps add, Validate checks the fields one by one in
 * screen order and stops at the first failure with a dialog. If every field passes, it builds a
 * ServerRegistration and a worker thread is started with this activity. onDestroy asks the
 * manage-servers screen, through its handler, to refresh its list.
 */
package net.ixrerix.speedtestlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.amazon.device.ads.AdLayout;
import com.google.android.gms.ads.AdView;
import com.pelrirel.ads.MmgAdMobListener;
import com.pelrirel.app.MmgAppSettings;

/**
 * Holds the form's views, the inclusive limits used by Validate, and the registration built from
 * the last input that passed validation.
 */
public class MmgAddPrivateServerActivity extends Activity { 

	public static final int BITS_PER_BYTE = 8;
	/**
	 * Each numeric default has a matching string twin, and PrepForm writes the string into the
	 * form. If one of a pair changes, change the other too, or the form will show a value
	 * different from the number.
	 */
	public static final int DEFAULT_CONNECTION_TIMEOUT = 15000;
	public static final String DEFAULT_CONNECTION_TIMEOUT_STR = "15000";
	/**
	 * 204800 bytes is 200 * 1024 and equals MIN_IN_BUFFER_LENGTH, so the default input buffer sits
	 * at the bottom of its valid range.
	 */
	public static final int DEFAULT_IN_BUFFER = 204800;
	public static final String DEFAULT_IN_BUFFER_STR = "204800";
	/**
	 * 104857600 is 100 * 1048576 and equals MAX_XFER_LIMIT, so the default transfer limit sits at
	 * the top of its valid range.
	 */
	public static final int DEFAULT_MAX_XFER = 104857600;
	public static final String DEFAULT_MAX_XFER_STR = "104857600";
	public static final int DEFAULT_OUT_BUFFER = 204800;
	public static final String DEFAULT_OUT_BUFFER_STR = "204800";
	/**
	 * The default port 49986 lies inside MIN_PORT..MAX_PORT, so an untouched port field passes
	 * validation.
	 */
	public static final int DEFAULT_PORT = 49986;
	public static final String DEFAULT_PORT_STR = "49986";
	/**
	 * 2097152 bytes is 2 * 1048576, inside the 1048576..5242880 range that Validate allows for the
	 * server buffers.
	 */
	public static final int DEFAULT_SERVER_IN_BUFFER = 2097152;
	public static final String DEFAULT_SERVER_IN_BUFFER_STR = "2097152";
	public static final int DEFAULT_SERVER_OUT_BUFFER = 2097152;
	public static final String DEFAULT_SERVER_OUT_BUFFER_STR = "2097152";
	/**
	 * The same slow-network timeout is given in two units: 10000 ms equals 10 s.
	 */
	public static final int DEFAULT_SLOW_NETWORK_TIMEOUT_MS = 10000;
	public static final String DEFAULT_SLOW_NETWORK_TIMEOUT_MS_STR = "10000";
	public static final int DEFAULT_SLOW_NETWORK_TIMEOUT_S = 10;
	public static final String DEFAULT_SLOW_NETWORK_TIMEOUT_S_STR = "10";
	public static final int DEFAULT_TIMEOUT = 15000;
	public static final String DEFAULT_TIMEOUT_STR = "15000";
	/**
	 * The KB/MB constants are decimal multiples (1000 and 1000000), while KiB/MiB are binary: 1024
	 * and 1024 * 1024 = 1048576.
	 */
	public static final double KB_DBL = 1000.0;
	public static final float KB_FLT = 1000.0F;
	public static final int KB_INT = 1000;
	public static final double KiB_DBL = 1024.0;
	public static final float KiB_FLT = 1024.0F;
	public static final int KiB_INT = 1024;
	public static final double MB_DBL = 1E06;
	public static final float MB_FLT = 1E06F;
	public static final int MB_INT = 1000000;
	public static final double MiB_DBL = 1.048576E06;
	public static final float MiB_FLT = 1.048576E06F;
	public static final int MiB_INT = 1048576;

	/**
	 * Static and overwritten from AppConfig.LOGGING in each onCreate; the private Log helper
	 * writes only while this is true.
	 */
	public static boolean LOGGING = false;

	private AdView adView = null;
	private AdLayout amzAdView = null;
	private LinearLayout adViewLayout = null;
	private LinearLayout amzAdViewLayout = null;
	private MmgAdMobListener mmgAdListener = null;
	private String logKey = "App";
	private LayoutInflater mInflater = null;
	private Context context = null;
	public Handler handler = null;
	/**
	 * All bounds below are inclusive, and Validate compares values with < MIN and > MAX. The error
	 * messages spell out the numbers in their text, so changing a bound also means changing its
	 * message.
	 */
	private final int MIN_ALIAS_LENGTH = 3;
	private final int MAX_ALIAS_LENGTH = 35;
	private final int MIN_COUNTRY_CODE_LENGTH = 2;
	private final int MAX_COUNTRY_CODE_LENGTH = 2;
	private final int MIN_REGION_LENGTH = 3;
	private final int MAX_REGION_LENGTH = 50;
	/**
	 * The socket buffers range from 204800 (200 KiB) to 2097152 (2 MiB) bytes.
	 */
	private final int MAX_IN_BUFFER_LENGTH = 2097152;
	private final int MIN_IN_BUFFER_LENGTH = 204800;
	private final int MAX_OUT_BUFFER_LENGTH = 2097152;
	private final int MIN_OUT_BUFFER_LENGTH = 204800;
	/**
	 * The server buffers range from 1048576 (1 MiB) to 5242880 (5 MiB) bytes.
	 */
	private final int MAX_SERVER_IN_BUFFER_LENGTH = 5242880;
	private final int MIN_SERVER_IN_BUFFER_LENGTH = 1048576;
	private final int MAX_SERVER_OUT_BUFFER_LENGTH = 5242880;
	private final int MIN_SERVER_OUT_BUFFER_LENGTH = 1048576;
	/**
	 * Both timeouts accept 0 through 65534 ms, so 0 passes and 65535 is rejected.
	 */
	private final int MIN_TIMEOUT = 0;
	private final int MAX_TIMEOUT = 65534;
	/**
	 * The transfer limit ranges from 10485760 (10 MiB) to 104857600 (100 MiB) bytes.
	 */
	private final int MIN_XFER_LIMIT = 10485760;
	private final int MAX_XFER_LIMIT = 104857600;
	private final int MIN_PORT = 1;
	private final int MAX_PORT = 65535;

	private Button btnClose = null;
	private Button btnAddServer = null;
	private EditText txtIp = null;
	private EditText txtPort = null;
	private EditText txtAlias = null;
	private EditText txtCountry = null;
	private EditText txtRegion = null;
	private EditText txtTimeout = null;
	private EditText txtConnTimeout = null;
	private EditText txtInBuffer = null;
	private EditText txtOutBuffer = null;
	private EditText txtMaxXfer = null;
	private EditText txtSvrInBuffer = null;
	private EditText txtSvrOutBuffer = null; 
	/**
	 * Set only when Validate passes every field, and reset to null at the start of each Validate.
	 * A failed attempt therefore never leaves an earlier registration behind.
	 */
	private ServerRegistration privServReg = null;
	/**
	 * Title used for every validation dialog, loaded from string resources in onCreate.
	 */
	private String validationError = null;
	/**
	 * Holds only the most recent progress dialog; HideProgDialog dismisses whatever this refers
	 * to.
	 */
	private ProgressDialog prog = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 		
		setContentView(R.layout.mmg_add_private_server_activity);
		setTitle(R.string.app_name_add_private_server);

		// Copied before any Log call, so logging in this activity follows the app-wide setting.
		LOGGING = AppConfig.LOGGING;

		// Every field starts null, so each of these guarded lookups runs once per activity
		// instance.
		if(validationError == null){
			validationError = getString(R.string.validationError);  
		} 

		if(context == null){
			context = this.getBaseContext();
		}

		if(mInflater == null){
			mInflater = this.getLayoutInflater();
		}  

		if(handler == null){
			handler = new Handler();
		} 

		if(btnClose == null){
			btnClose  = (Button)findViewById(R.id.addPrivateServerClose);
		}

		if(btnAddServer == null){
			btnAddServer  = (Button)findViewById(R.id.addPrivateServerAddServer);
		}

		if(txtIp == null){
			txtIp  = (EditText)findViewById(R.id.addPrivateServerHostName);
		}

		if(txtPort == null){
			txtPort = (EditText)findViewById(R.id.addPrivateServerPortNumber);
		}

		if(txtAlias == null){
			txtAlias  = (EditText)findViewById(R.id.addPrivateServerAlias);
		}

		if(txtCountry == null){
			txtCountry  = (EditText)findViewById(R.id.addPrivateServerCountry);
		} 

		if(txtRegion == null){
			txtRegion  = (EditText)findViewById(R.id.addPrivateServerRegion);
		} 

		if(txtTimeout == null){
			txtTimeout = (EditText)findViewById(R.id.addPrivateServerSocketTimeout);
		}

		if(txtConnTimeout == null){
			txtConnTimeout = (EditText)findViewById(R.id.addPrivateServerSocketConnectTimeout);
		}

		if(txtInBuffer == null){
			txtInBuffer = (EditText)findViewById(R.id.addPrivateServerSocketInBufferLength);
		}

		if(txtOutBuffer == null){
			txtOutBuffer = (EditText)findViewById(R.id.addPrivateServerSocketOutBufferLength);
		}

		if(txtMaxXfer == null){
			txtMaxXfer = (EditText)findViewById(R.id.addPrivateServerSocketMaxXferLength);
		}

		if(txtSvrInBuffer == null){
			txtSvrInBuffer = (EditText)findViewById(R.id.addPrivateServerServerInBuffer);
		}

		if(txtSvrOutBuffer == null){
			txtSvrOutBuffer = (EditText)findViewById(R.id.addPrivateServerServerOutBuffer);
		} 

		// Device identifiers are lowercased and trimmed before being stored in static fields that
		// the whole app shares through MmgAppSettings.
		MmgAppSettings.MAIN_MANUFACTURER = Build.MANUFACTURER.toLowerCase().trim(); 
		MmgAppSettings.MAIN_PACKAGE = this.getPackageName().toLowerCase().trim();
		MmgAppSettings.MAIN_PRODUCT = Build.PRODUCT.toLowerCase().trim();
		MmgAppSettings.MAIN_MODEL = Build.MODEL.toLowerCase().trim();
		MmgAppSettings.MAIN_DEVICE = Build.DEVICE.toLowerCase().trim();
		MmgAppSettings.MAIN_BRAND = Build.BRAND.toLowerCase().trim();				 
		// Runs before the ad block below, so that block reads MmgAppSettings.TRIAL after the
		// settings have been applied from these resource ids.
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

		// In trial mode the container is shown and both ad views, with their layouts, go to one
		// listener. Otherwise the container is hidden and mmgAdListener stays null, so onPause,
		// onResume and onDestroy skip their ad calls.
		if(adView == null){
			LinearLayout mainAdVert = (LinearLayout) findViewById(R.id.mainAdVert);

			if(MmgAppSettings.TRIAL){
				mainAdVert.setVisibility(View.VISIBLE);

				adView = (AdView)this.findViewById(R.id.ad); 
				amzAdView = (AdLayout) this.findViewById(R.id.amzAd);				
				adViewLayout = (LinearLayout) findViewById(R.id.ad_view);
				amzAdViewLayout = (LinearLayout) findViewById(R.id.amz_ad_view);
				mmgAdListener = new MmgAdMobListener(AppConfig.AM_AD_ID, adView, 
						AppConfig.AMZ_AD_ID, amzAdView,
						this.getApplicationContext(),
						adViewLayout, amzAdViewLayout);
			}
			else{
				mainAdVert.setVisibility(View.GONE);
			}
		}

		Log.i(logKey, MmgAppSettings.ToString()); 
		// Called last because it writes into every text field. A field whose lookup above returned
		// null would make it throw.
		PrepForm();
	}  

	public ServerRegistration getPrivServReg(){
		return this.privServReg;
	}

	/**
	 * Clears the identity fields and fills the numeric ones with defaults that all lie inside
	 * their bounds. For example, port 49986 is within 1..65535 and timeout 15000 is at most 65534,
	 * so only host, alias, country and region must be typed.
	 */
	public void PrepForm(){
		txtIp.setText("");
		txtPort.setText(DEFAULT_PORT_STR);
		txtAlias.setText("");
		txtCountry.setText("");
		txtRegion.setText("");
		txtTimeout.setText(DEFAULT_TIMEOUT_STR);
		txtConnTimeout.setText(DEFAULT_CONNECTION_TIMEOUT_STR);
		txtInBuffer.setText(DEFAULT_IN_BUFFER_STR);
		txtOutBuffer.setText(DEFAULT_OUT_BUFFER_STR);
		txtMaxXfer.setText(DEFAULT_MAX_XFER_STR);
		txtSvrInBuffer.setText(DEFAULT_SERVER_IN_BUFFER_STR);
		txtSvrOutBuffer.setText(DEFAULT_SERVER_OUT_BUFFER_STR);
	}

	/**
	 * Clears only host, alias, country and region. Port, timeouts, buffers and the transfer limit
	 * keep whatever the user last entered.
	 */
	public void PartialPrepForm(){
		txtIp.setText("");
		txtAlias.setText("");
		txtCountry.setText("");
		txtRegion.setText(""); 
	}

	/**
	 * Validate shows its own dialog on any failure, so this method acts only on success. The
	 * worker thread receives this activity, from which the fresh registration is available through
	 * getPrivServReg.
	 */
	public void ClickAddPrivateServerAddServer(View v) {
		Log("ClickAddPrivateServerAddServer"); 

		if(Validate()){ 
			if(privServReg != null){
				MmgAddPrivateServerActivityWorkerThread worker = new MmgAddPrivateServerActivityWorkerThread(this);
				worker.start();
			}
			else{
				ShowMessage("There was an error processing your request, please try again.", "Error!"); 
			}
		} 
	}

	/**
	 * Finishing the activity leads to onDestroy, which posts the list refresh to the
	 * manage-servers screen.
	 */
	public void ClickAddPrivateServerClose(View v) {
		Log("ClickAddPrivateServerClose"); 

		this.finish(); 
	}

	// general purpose message box
	public void ShowMessage(String msg, String title) {			
		AlertDialog alert = new AlertDialog.Builder(this).create();		
		alert.setTitle(title);
		alert.setMessage(msg);			       	       

		alert.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {						
			}
		});

		alert.setIcon(R.drawable.ic_launcher); 
		alert.show();
	} 

	// the characters ~ and ^ are used as delimiters when server registrations are serialized
	private boolean ContainsSerializationChars(String text){
		boolean result = false; 

		if(text != null){ 
			if(!text.equals("")){
				if((text.contains("~")) || (text.contains("^"))){
					result = true;
				} 
			} 
		}

		return result;
	}

	/**
	 * Checks host, port, alias, country, region, the two timeouts, the two socket buffers, the
	 * transfer limit and the two server buffers, in that order. Each step runs only if all earlier
	 * ones passed, and the first failure shows one dialog and returns false. Only when all pass is
	 * privServReg built and true returned.
	 */
	private boolean Validate(){  
		boolean result = true; 
		privServReg = null; 
		String ipHost = null;
		String text = null;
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
		boolean err = false;

		//IP
		text = txtIp.getText().toString().trim(); 
		if(ContainsSerializationChars(text)){
			ShowMessage("Text cannot contain the characters, ^ or ~ or !#@.", validationError);
			result = false;
		}
		else{
			ipHost = text;
			err = false;

			// Only emptiness is checked here; the host text is not parsed as an address or domain
			// name.
			if(text == null){ 
				err = true; 
			}
			else{  
				if(text.equals("")){ 
					err = true;
				} 
			}

			if(err){ 
				ShowMessage("You must specify a valid IPv4, IPv6, or domain name entry.", validationError);
				result = false;
			}
			else{       
				text = txtPort.getText().toString().trim();

				if(ContainsSerializationChars(text)){
					ShowMessage("Text cannot contain the characters, ^ or ~ or !#@.", validationError);
					result = false;
				}  
				else{  
					//Port
					try{
						// A failed parse, such as "abc", leaves port at 0, which also fails the
						// MIN_PORT check. "70000" parses but exceeds MAX_PORT, so both cases end
						// in the same message.
						port = Integer.parseInt(text);
					}
					catch(Exception ex){        
						err = true;
					}

					MmgMainMenuActivity.sLog("port: " + port + ", " + MAX_PORT);

					if((port < MIN_PORT) || (port > MAX_PORT)){       
						err = true; 
					} 

					if(err){ 
						ShowMessage("You must specify a valid port number.", validationError);             
						result = false;
					} 
					else{
						//Alias
						text = txtAlias.getText().toString().trim();

						if(ContainsSerializationChars(text)){
							ShowMessage("Text cannot contain the characters, ^ or ~ or !#@.", validationError);
							result = false;
						}      
						else{
							alias = text;   
							// err is cleared before each text field's checks. The numeric stages
							// never clear it, but they are reached only when err is already false.
							err = false;

							if(text == null){               
								err = true;
							}
							else{
								if(text.equals("")){ 
									err = true;
								}
							}

							if(err){ 
								ShowMessage("You must specify an alias.", validationError);             
								result = false;
							} 
							else{    
								// Length is counted after trimming: "abc" (3) passes, "ab" fails,
								// and 36 characters fail.
								if((text.length() < MIN_ALIAS_LENGTH) || (text.length() > MAX_ALIAS_LENGTH)){       
									err = true; 
								} 

								if(err){ 
									ShowMessage("You must specify an alias with length between 3 and 35 characters.", validationError);             
									result = false;
								} 
								else{    
									// Alias ok 
									text = txtCountry.getText().toString().trim();

									if(ContainsSerializationChars(text)){
										ShowMessage("Text cannot contain the characters, ^ or ~ or !#@.", validationError);
										result = false;
									}     
									else{ 
										// Country
										country = text;
										err = false;

										if(text == null){               
											err = true;
										}
										else{
											if(text.equals("")){ 
												err = true;
											}
										}

										if(err){ 
											ShowMessage("You must specify a valid 2 letter country code.", validationError);          
											result = false;
										} 
										else{    
											// Exactly two characters are needed. Only the length
											// is checked, so "12" passes as well as "us".
											if((text.length() < MIN_COUNTRY_CODE_LENGTH) || (text.length() > MAX_COUNTRY_CODE_LENGTH)){       
												err = true; 
											} 

											if(err){ 
												ShowMessage("You must specify a valid 2 letter country code.", validationError);               
												result = false;
											} 
											else{    
												text = txtRegion.getText().toString().trim();

												if(ContainsSerializationChars(text)){
													ShowMessage("Text cannot contain the characters, ^ or ~ or !#@.", validationError);
													result = false;
												}   
												else{   
													//Region
													region = text;
													err = false;

													if(text == null){               
														err = true;
													}
													else{
														if(text.equals("")){ 
															err = true;
														}
													}

													if(err){ 
														ShowMessage("You must specify a region.", validationError);             
														result = false;
													} 
													else{    
														// After trimming, the region must be 3 to 50
														// characters long.
														if((text.length() < MIN_REGION_LENGTH) || (text.length() > MAX_REGION_LENGTH)){       
															err = true; 
														} 

														if(err){ 
															ShowMessage("You must specify a region with length between 3 and 50 characters.", validationError);               
															result = false;
														} 
														else{  
															text = txtTimeout.getText().toString().trim();

															if(ContainsSerializationChars(text)){
																ShowMessage("Text cannot contain the characters, ^ or ~ or !#@.", validationError);
																result = false;
															}   
															else{
																//Timeout
																try{
																	// Same pattern as the port: non-numeric text sets
																	// err, and the range check catches negatives and
																	// values above 65534.
																	timeout = Integer.parseInt(text);
																}
																catch(Exception ex){        
																	err = true;
																}

																if((timeout < MIN_TIMEOUT) || (timeout > MAX_TIMEOUT)){       
																	err = true; 
																} 

																if(err){ 
																	ShowMessage("You must specify a valid timeout value between 0 and 65534 ms.", validationError);              
																	result = false;
																} 
																else{               
																	text = txtConnTimeout.getText().toString().trim();

																	if(ContainsSerializationChars(text)){
																		ShowMessage("Text cannot contain the characters, ^ or ~ or !#@.", validationError);
																		result = false;
																	}  
																	else{ 
																		//Connection Timeout
																		try{
																			connTimeout = Integer.parseInt(text);
																		}
																		catch(Exception ex){        
																			err = true;
																		}

																		if((connTimeout < MIN_TIMEOUT) || (connTimeout > MAX_TIMEOUT)){       
																			err = true; 
																		} 

																		if(err){ 
																			ShowMessage("You must specify a valid timeout value between 0 and 65534 ms.", validationError);                 
																			result = false;
																		} 
																		else{   
																			text = txtInBuffer.getText().toString().trim();

																			if(ContainsSerializationChars(text)){
																				ShowMessage("Text cannot contain the characters, ^ or ~ or !#@.", validationError);
																				result = false;
																			}   
																			else{ 
																				//In Buffer
																				try{
																					inBuffer = Integer.parseInt(text);
																				}
																				catch(Exception ex){        
																					err = true;
																				}

																				// For example, 204800 and 2097152 pass, 204799 fails
																				// the lower bound and 3000000 fails the upper one.
																				if((inBuffer < MIN_IN_BUFFER_LENGTH) || (inBuffer > MAX_IN_BUFFER_LENGTH)){       
																					err = true; 
																				} 

																				if(err){ 
																					ShowMessage("You must specify a valid socket in buffer length from 204800 to 2097152 bytes.", validationError);                
																					result = false;
																				} 
																				else{   
																					text = txtOutBuffer.getText().toString().trim();

																					if(ContainsSerializationChars(text)){
																						ShowMessage("Text cannot contain the characters, ^ or ~ or !#@.", validationError);
																						result = false;
																					}   
																					else{ 
																						//Out Buffer
																						try{
																							outBuffer = Integer.parseInt(text);
																						}
																						catch(Exception ex){        
																							err = true;
																						}

																						if((outBuffer < MIN_OUT_BUFFER_LENGTH) || (outBuffer > MAX_OUT_BUFFER_LENGTH)){       
																							err = true; 
																						} 

																						if(err){ 
																							ShowMessage("You must specify a valid socket out buffer length from 204800 to 2097152 bytes.", validationError);                 
																							result = false;
																						} 
																						else{   
																							text = txtMaxXfer.getText().toString().trim();

																							if(ContainsSerializationChars(text)){
																								ShowMessage("Text cannot contain the characters, ^ or ~ or !#@.", validationError);
																								result = false;
																							}  
																							else{ 
																								//Max Xfer
																								try{
																									maxXfer = Integer.parseInt(text);
																								}
																								catch(Exception ex){        
																									err = true;
																								}

																								// Integer.parseInt rejects anything above
																								// Integer.MAX_VALUE, so a huge number lands in the
																								// same error as one that is out of range.
																								if((maxXfer < MIN_XFER_LIMIT) || (maxXfer > MAX_XFER_LIMIT)){       
																									err = true; 
																								} 

																								if(err){ 
																									ShowMessage("You must specify a valid transfer limit from 10485760 to 104857600 bytes.", validationError);                 
																									result = false;
																								} 
																								else{   
																									text = txtSvrInBuffer.getText().toString().trim();

																									if(ContainsSerializationChars(text)){
																										ShowMessage("Text cannot contain the characters, ^ or ~ or !#@.", validationError);
																										result = false;
																									}   
																									else{ 
																										//Server In Buffer
																										try{
																											svrInBuffer = Integer.parseInt(text);
																										}
																										catch(Exception ex){        
																											err = true;
																										}

																										if((svrInBuffer < MIN_SERVER_IN_BUFFER_LENGTH) || (svrInBuffer > MAX_SERVER_IN_BUFFER_LENGTH)){       
																											err = true; 
																										} 

																										if(err){ 
																											ShowMessage("You must specify a valid server in buffer length from 1048576 to 5242880 bytes.", validationError);                  
																											result = false;
																										} 
																										else{   
																											text = txtSvrOutBuffer.getText().toString().trim();

																											if(ContainsSerializationChars(text)){
																												ShowMessage("Text cannot contain the characters, ^ or ~ or !#@.", validationError);
																												result = false;
																											}   
																											else{ 
																												//Server Out Buffer
																												try{
																													svrOutBuffer = Integer.parseInt(text);
																												}
																												catch(Exception ex){        
																													err = true;
																												}

																												if((svrOutBuffer < MIN_SERVER_OUT_BUFFER_LENGTH) || (svrOutBuffer > MAX_SERVER_OUT_BUFFER_LENGTH)){       
																													err = true; 
																												} 

																												if(err){ 
																													ShowMessage("You must specify a valid server out buffer length from 1048576 to 5242880 bytes.", validationError);                  
																													result = false;
																												} 
																												else{ 
																													// The values go in form order, with a fixed false
																													// between the transfer limit and the server buffers.
																													// The registration is built only after every check
																													// has passed.
																													this.privServReg = new ServerRegistration(ipHost, port, alias, country, region, timeout, connTimeout, 
																															inBuffer, outBuffer, maxXfer, false, svrInBuffer, svrOutBuffer); 
																													// err is false on this path, so result becomes true.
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
	 * Each call creates a new dialog and overwrites prog, so an earlier dialog that is still
	 * showing can no longer be dismissed through HideProgDialog.
	 */
	public void ShowProgDialogAdding(){
		prog = new ProgressDialog(this);		
		prog.setMessage("Adding new server registration...");		
		prog.setTitle("Notice!");
		prog.show();
	}

	/**
	 * Does nothing if no progress dialog has been created yet.
	 */
	public void HideProgDialog(){        
		if(prog != null){
			prog.dismiss();
		}
	}

	@Override
	public void onStart(){
		super.onStart(); 
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onPause(){
		// Ads are paused before the superclass pause and resumed before the superclass resume.
		if(mmgAdListener != null){
			mmgAdListener.Pause();
		}

		super.onPause(); 
	}

	@Override
	public void onDestroy(){
		if(mmgAdListener != null){
			mmgAdListener.Destroy();
		}
		
		super.onDestroy();     
		
		// This needs MmgManageServersActivity.cApp and its handler to be non-null when this
		// activity is destroyed, or a NullPointerException follows. Posting runs RefreshList on
		// that handler's thread after onDestroy returns.
		MmgManageServersActivity.cApp.handler.post(new Runnable() { 
			@Override
			public void run() { 
				MmgManageServersActivity.cApp.RefreshList();
			}
		});
	}

	@Override
	public void onResume(){
		if(mmgAdListener != null){
			mmgAdListener.Resume();
		}

		super.onResume(); 
	}

	@Override
	public void onLowMemory(){
		super.onLowMemory();     
	}

	/**
	 * Writes to the Android log at info level under logKey, and only while LOGGING is true.
	 */
	private void Log(String text){
		if(LOGGING){
			Log.i(logKey, text);
		}
	}

}
