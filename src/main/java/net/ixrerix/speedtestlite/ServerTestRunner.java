package net.ixrerix.speedtestlite;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.pelrirel.app.MmgAppSettings;
import com.pelrirel.app.MmgPlatforms;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.DecimalFormat;
import java.util.ArrayList;

import net.ixrerix.Encryption.ConverterLocal;

/**
 * Runs one speed test on its own thread. The steps are a timed connection round, a download, a
 * second connection round and an upload, after which the results are saved and shown. It also
 * receives location updates for the saved record.
 */
public class ServerTestRunner extends Thread implements LocationListener {

	// ====================================================================
	// Debug Vars
	// ====================================================================
	
	/**
	 * Create a fake slow network error for debugging purposes.
	 */
	public static final boolean FAKE_SLOW_NETWORK_ERROR = false;  
	
	/**
	 * Create a fake no network error for debugging purposes.
	 */
	public static final boolean FAKE_NO_NETWORK_ERROR = false;    
	
	/**
	 * Create a fake general network error for debugging purposes.
	 */
	public static final boolean FAKE_GENERAL_NETWORK_ERROR = false;
	
	// ====================================================================
	// Speed Test Size Selector
	// ====================================================================
	
	/**
	 * Speed Test Size Selection
	 */
	public enum ServerTestSize {TEST_10, TEST_20, TEST_30, TEST_40, TEST_50,
		TEST_60, TEST_70, TEST_80, TEST_90, TEST_100};
	
	// ====================================================================
	// Class Vars
	// ====================================================================
	
	private final int MAX_TRIES = 25;
	/**
	 * This is the number of timed connect and close cycles in each connection round. Each cycle is
	 * one progress step.
	 */
	private final int NUM_CONN_TESTS = 5;
	
	/**
	 * To manage the screen display messages and buttons.
	 */
	private MmgRunSpeedTestUi tui;
	
	/**
	 * Test Size Setting
	 */
	private ServerTestSize testSize;
	
	/**
	 * The Test Name
	 */
	private String testName = "";
	
	/**
	 * Test Code for Server Sent To
	 */
	private String testCode = "";
	
	/**
	 * Upload Code for Server Sent To
	 */
	private String uploadCode = "0??";
	
	/**
	 * Total Bytes Uploaded
	 */
	private long totalBytesUp = 0;
	
	/**
	 * Total Upload Steps to Take
	 */
	private int totalStepsUp = 0;
	
	/**
	 * Total Bytes Downloaded
	 */
	private long totalBytesDown = 0;
	
	/**
	 * Total Download Steps to Take
	 */
	private int totalStepsDown = 0;
	
	/**
	 * Total Bytes Transferred
	 */
	private long totalBytes = 0;
	
	/**
	 * Total Number of Connection Tests Up
	 */
	private int connStepsUp = NUM_CONN_TESTS;
	
	/**
	 * Total Number of Connection Tests Down
	 */
	private int connStepsDown = NUM_CONN_TESTS;
	
	/**
	 * Total Number of Steps
	 */
	private int totalSteps = 0;
	
	/**
	 * Data Byte Multiplier
	 */
	private int base = 0;
	
	/**
	 * The server to test.
	 */
	private ServerRegistration testServer = null;
	
	/**
	 * The context of the activity.
	 */
	private MmgRunSpeedTestActivity owner = null;
	
	/**
	 * The current device location.
	 */
	private Location location;
	
	/**
	 * The Google Location Object with Lat/Long for map.
	 */
	private LatLng latLngLoc;
	
	// ====================================================================
	// Socket Buffer Size Variables
	// ====================================================================
	
	// Tx Sizes
	private int SocketTimeout = 0; 
	private int SocketConnectTimeout = 0;  
	private int MaxXferSize = 0; 
	private String Server = "";
	private int ServerPort = 0;
	private int SlowNetworkTimeout = 0;
	private int inBufferLen = 0;
	private int outBufferLen = 0;
	
	// ====================================================================
	// Socket Variables
	// ====================================================================
	
	// Network Variables
	private Socket s = null; 
	private OutputStream os = null; 
	private InputStream is = null;       
	private int bytesRead = 0;
	private int bytesWritten = 0;
	
	// Transfer Variables
	private int errorCount = 0; 
	private byte[] inBuffer = null; 
	private byte[] outBuffer = null;
	private byte[] encoded = null;  
	private byte[] decoded = null;
	
	private final synchronized void ResetBuffer(byte[] buffer, int size) 
	{
		buffer = new byte[size];       
	}
	
	private boolean downloading = false;
	private boolean uploading = false;
	/**
	 * This is volatile because setStoping can be called from another thread while this thread
	 * polls the flag between steps.
	 */
	private volatile boolean stop = false;
	private boolean Closing = false;
	private boolean Running = false;
	private boolean Error = false;
	private boolean SkipJob = false;
	private boolean Waiting = false;
	private boolean WIFI_ON = false;
	private String networkType = null;
	private String log = "";
	private ServerTestEntry testStats = null;
	
	/**
	 * Constructer
	 * 
	 * @param UiMan
	 */
	public ServerTestRunner(
			MmgRunSpeedTestUi UiMan, 
			ServerTestSize TestSize, 
			ServerRegistration TestServer, 
			MmgRunSpeedTestActivity Owner,
			String TestName
	) {
		super();
		
		tui = UiMan;
		testSize = TestSize;
		testServer = TestServer;
		owner = Owner;
		
		// This is in milliseconds and is compared against the summed connect time of a whole
		// connection round.
		SlowNetworkTimeout = 10000;
		
		ServerPort = testServer.getPort();
		SocketTimeout = testServer.getTimeout(); 
		SocketConnectTimeout = testServer.getConnTimeout();
		inBufferLen = testServer.getInBuffer();
		outBufferLen = testServer.getOutBuffer();
		MaxXferSize = testServer.getMaxXfer();  
		Server = testServer.getIpHost();
		
		testName = TestName;
		
		base = 0;
				
		// base is the number of MiB sent in each direction, so TEST_10 moves 5 MiB down and 5 MiB
		// up, 10 MiB in all. testCode is the header that requests a download of that size.
		if (testSize == ServerTestSize.TEST_10) {
			base = 5;
			testCode = "7??";
		}
		else if (testSize == ServerTestSize.TEST_20) {
			base = 10;
			testCode = "8??";
		}
		else if (testSize == ServerTestSize.TEST_30) {
			base = 15;
			testCode = "9??";
		}
		else if (testSize == ServerTestSize.TEST_40) {
			base = 20;
			testCode = "10?";
		}
		else if (testSize == ServerTestSize.TEST_50) {
			base = 25;
			testCode = "11?";
		}
		else if (testSize == ServerTestSize.TEST_60) {
			base = 30;
			testCode = "12?";
		}
		else if (testSize == ServerTestSize.TEST_70) {
			base = 35;
			testCode = "13?";
		}
		else if (testSize == ServerTestSize.TEST_80) {
			base = 40;
			testCode = "14?";
		}
		else if (testSize == ServerTestSize.TEST_90) {
			base = 45;
			testCode = "15?";
		}
		else if (testSize == ServerTestSize.TEST_100) {
			base = 50;
			testCode = "16?";
		}
		else {
			base = 5;
			testCode = "7??";
		}
		
		// Worked size: a base of 5 gives 5 * 1024 * 1024 = 5242880 bytes. The largest base, 50,
		// gives 52428800, which still fits in an int. With an 8192-byte buffer that is 640 steps.
		// The buffer lengths must be positive for the step counts to be meaningful.
		totalBytesUp = base  * 1024 * 1024;
		totalStepsUp =  (int)Math.ceil((double)totalBytesUp / outBufferLen);
		
		totalBytesDown = base  * 1024 * 1024;
		totalStepsDown = (int) Math.ceil((double)totalBytesDown / inBufferLen);
		
		totalBytes = totalBytesUp + totalBytesDown;
		// This is the progress bar maximum. For example, 640 + 640 + 5 + 5 = 1290 steps, one per
		// connection attempt and one per full buffer moved.
		totalSteps = totalStepsUp + totalStepsDown + connStepsUp + connStepsDown;
		
		MmgMainMenuActivity.sLog("Name: " + testName);
		MmgMainMenuActivity.sLog("Total Bytes Up: " + totalBytesUp);
		MmgMainMenuActivity.sLog("Total Steps Up: " + totalStepsUp);
		MmgMainMenuActivity.sLog("Total Bytes Down: " + totalBytesDown);
		MmgMainMenuActivity.sLog("Total Steps Down: " + totalStepsDown);
		MmgMainMenuActivity.sLog("Conn Steps Up: " + connStepsUp);
		MmgMainMenuActivity.sLog("Conn Steps Down: " + connStepsDown);
		MmgMainMenuActivity.sLog("Total Steps: " + totalSteps);
		
	}
	
	// ====================================================================
	// Test Validation
	// ====================================================================
	
	/**
	 * Validate input fields as well as settings property values.
	 * 
	 * @return
	 */
	private boolean Validate() {
		
		String v;
		boolean res = true;
		
		v = tui.GetTestLocation();
		
		MmgMainMenuActivity.sLog("Found test location: " + v);
		
		// Only the location text is checked. A null or empty value passes.
		if (v != null && !v.equals("") && ServerTransferEntry.ContainsSerChars(v)) {
			res = false;
			tui.ShowMessage("Location text cannot contain the characters, ^ or ~ or !#@.", owner.getValidationError()); 
		}
		
		return res;
	}
	
	@Override
	public void run() {
		
		try
		{
			if (Validate()) {
				
				int i = 0;
				long tstart = 0;
				long tstop = 0;
				double diff = 0;
				double time = 0;
				int count = 0;
				int error = 0;
				int len = 0;
				
				setRunning(true);
				setClosing(false);
				setStoping(false);
				tui.DisableStartButton();
				tui.DisableCloseButton();
				tui.EnableStopButton();
				tui.DisableViewButton();
				tui.SetProgressBarValue(0);
				tui.SetProgressBarMax(totalSteps);
				
				// This registers this object for location updates. The finally block in run
				// unregisters it on every exit path, including exceptions.
				getLocation();
				
				// Stop may have been requested while the location lookup was running, so it is
				// checked before any network work starts.
				if (stop) {
					
					tui.ShowMessage("Your network speed test has been stopped.", "Notice");
					SafeClose();
					tui.EnableStartButton();
					tui.EnableCloseButton();
					tui.DisableStopButton();
					tui.DisableViewButton();
					tui.SetProgressBarValue(0);
					setRunning(false);
					setClosing(false);
					setStoping(true);
					
				}
				else {
					
					// testStats exists only from here on, so getTestStats returns null until a run
					// gets past the early stop check.
					testStats = new ServerTestEntry(
							0.0, 0.0, 
							0, 0, 0, 
							0.0, 0.0, 0, 0, 
							0.0, 0.0, 0, 0, 0, 
							false, 0, 0.0, 0.0, 
							0, testSize.toString(), DateTimeHelper.GetDateTimeStr(),
							System.currentTimeMillis(), testName, testServer, 
							null
					);
					
					// The stored type is base, the MiB per direction, for example 5 for TEST_10.
					testStats.setTestTypeInt(base);
					testStats.setVersion("1.0");
					
					MmgMainMenuActivity.sLog("==================");
					MmgMainMenuActivity.sLog("BEFORE");
					MmgMainMenuActivity.sLog(testStats.toString());
					
					// ====================================================
					// Run Test 1 Connections..
					// ====================================================
					
					len = connStepsDown;
					time = 0;
					count = 0;
					error = 0;
					
					// SafeClose at the end of each pass nulls s, so every PrepSocket here opens a
					// new connection. The timed span is the connect alone.
					for (i = 0; i < len; i += 1) {
						
						try 
						{
							if (stop) {
								
								tui.ShowMessage("Your network speed test has been stopped.", "Notice");
								SafeClose(); 
								tui.EnableStartButton();
								tui.EnableCloseButton();
								tui.DisableStopButton();
								tui.DisableViewButton();
								tui.SetProgressBarValue(0);
								setRunning(false);
								setClosing(false);
								setStoping(true);
								
								return;
							}
							
							tstart = System.currentTimeMillis();
							PrepSocket();
							tstop = System.currentTimeMillis();
							
							// isConnected is called for its side effect of recording networkType
							// and WIFI_ON. In the shown code it returns true.
							if (!isConnected()) {
								error += 1;
							}
							
							SafeClose();
							 
							diff = tstop - tstart;
							time += diff;
							
							// The limit applies to the running total of connect times in this
							// round, not to one connect. Five connects of 2000 ms each reach the
							// 10000 ms limit on the fifth.
							if (time >= SlowNetworkTimeout) {
								
								tui.ShowMessage(
										"A slow network error was encountered during this network speed test. This means that it took more than " +
										 SlowNetworkTimeout / 1000 + " seconds to establish a socket connection. Please check your network " +
										 "connectivity and try again.", "Error"
								);
								SafeClose(); 
								tui.EnableStartButton();
								tui.EnableCloseButton();
								tui.DisableStopButton();
								tui.DisableViewButton();
								tui.SetProgressBarValue(0);
								setRunning(false);
								setClosing(false);
								setStoping(true);
								MmgMainMenuActivity.sLog("Slow network error encountered.");
								
								return;
							}
						
						}
						catch (Exception e) 
						{
							error += 1;
						}
						
						count += 1;
						tui.IncrementProgressBar();
						
					}
					
					// The round counts as usable when at least one of the len attempts did not add
					// to error. Only when every attempt failed does error equal len.
					if (error != len) {
						
						// The first round uses set calls and the second round below uses add
						// calls, so the stored times and counts cover both rounds together.
						testStats.setTotalTime(time /  1000);
						testStats.setTotalTimeMs(time);
						testStats.setCs(time /  1000);
						testStats.setCms(time);
						testStats.setConnsMade(count);
						testStats.setcErrorCount(error);
						testStats.setTransactionCount(count);
						
						// The data transfer starts on a new connection of its own rather than on
						// one left over from the timing round.
						SafeClose();
						PrepSocket();
						
						// ===================================================
						// Run Test 1 Download
						// ===================================================
										
						// Download Many
						DownloadTest();
						// When the socket was already closed and nulled, this only logs, because
						// every step in SafeClose is guarded or caught.
						SafeClose();
					
						if (stop) {
							
							tui.ShowMessage("Your network speed test has been stopped.", "Notice");
							SafeClose(); 
							tui.EnableStartButton();
							tui.EnableCloseButton();
							tui.DisableStopButton();
							tui.DisableViewButton();
							tui.SetProgressBarValue(0);
							setRunning(false);
							setClosing(false);
							setStoping(true);
							
						}
						else {
							
							// ===================================================
							// Run Test 2 Connections..
							// ===================================================
							
							len = connStepsDown;
							time = 0;
							count = 0;
							error = 0;
							
							for (i = 0; i < len; i += 1) {
								
								try 
								{
									if (stop) {
										
										tui.ShowMessage("Your network speed test has been stopped.", "Notice");
										SafeClose(); 
										tui.EnableStartButton();
										tui.EnableCloseButton();
										tui.DisableStopButton();
										tui.DisableViewButton();
										tui.SetProgressBarValue(0);
										setRunning(false);
										setClosing(false);
										setStoping(true);
										
										return;
									}
									
									tstart = System.currentTimeMillis();
									PrepSocket();
									tstop = System.currentTimeMillis();
								
									if (!isConnected()) {
										error += 1;
									}
									
									SafeClose();
								 
									diff = tstop - tstart;
									time += diff;
									
									if (time >= SlowNetworkTimeout) {
										
										tui.ShowMessage(
												"A slow network error was encountered during this network speed test. This means that it took more than " +
												SlowNetworkTimeout / 1000 + " seconds to establish a socket connection. Please check your network " +
												"connectivity and try again.", "Error"
										);
										SafeClose(); 
										tui.EnableStartButton();
										tui.EnableCloseButton();
										tui.DisableStopButton();
										tui.DisableViewButton();
										tui.SetProgressBarValue(0);
										MmgMainMenuActivity.sLog("Slow network error encountered.");
										setRunning(false);
										setClosing(false);
										setStoping(true);
										
										return;
									}
								
								}
								catch (Exception e) 
								{
									error += 1;
								}
								
								count += 1;
								tui.IncrementProgressBar();
								
							}
							
							if (error != len) {
								
								// The add calls fold the second connection round into the totals
								// set after the first round.
								testStats.addTotalTime(time /  1000);
								testStats.addTotalTimeMs(time);
								testStats.addCs(time /  1000);
								testStats.addCms(time);
								testStats.addConnsMade(count);
								testStats.addcErrorCount(error);
								testStats.addTransactionCount(count);
								
								SafeClose();
								// The upload likewise gets its own new connection after the second
								// timing round.
								PrepSocket();
								
								// ===================================================
								// Run Test 1 Upload
								// ===================================================
												
								// Upload Many
								UploadTest();
								SafeClose();
					
								if (stop) {
									
									tui.ShowMessage("Your network speed test has been stopped.", "Notice");
									SafeClose(); 
									tui.EnableStartButton();
									tui.EnableCloseButton();
									tui.DisableStopButton();
									tui.DisableViewButton();
									tui.SetProgressBarValue(0);
									setRunning(false);
									setClosing(false);
									setStoping(true);
									
								}
								else {
									
									tui.EnableStartButton();
									tui.EnableCloseButton();
									tui.DisableStopButton();
									tui.EnableViewButton();
									
									// ========================================================
									
									MmgMainMenuActivity.sLog("==================");
									MmgMainMenuActivity.sLog("AFTER");
									MmgMainMenuActivity.sLog(testStats.toString());
									
									// ========================================================
									
									String dt = "";
									// The "00.00" pattern pads to at least two integer digits and
									// two decimals, so 5.3 prints as "05.30".
									DecimalFormat df = new DecimalFormat("00.00");
									// latLngLoc is read once into a local so the null check and
									// the two coordinate reads all use the same fix, even if a
									// callback replaces the field meanwhile.
									LatLng loc = latLngLoc;
									
									// Fields are joined with '%' after each is passed through
									// CleanInnerSerChars.
									dt += ServerTransferEntry.CleanInnerSerChars(testStats.getNstServer().getAlias()) + "%";
									dt += ServerTransferEntry.CleanInnerSerChars(testStats.getNstServer().getIpHost()) + ":" + testStats.getNstServer().getPort() + "%";
									dt += ServerTransferEntry.CleanInnerSerChars(testStats.getTimeStamp()) + "%";
									dt += "Avg Up: " + df.format(testStats.AvgUpBurstMbps()) + " Avg Down: " + df.format(testStats.AvgDownBurstMbps()) + " Mbps";

									testStats.setDisplayText(dt);
									testStats.setTestLocation(tui.GetTestLocation());
									// A GPS index of 0 means the user chose GPS. Coordinates are
									// stored only then and only when a fix exists. Otherwise NaN
									// marks that there is no location.
									testStats.setGpsOn(tui.GetTestGpsIdx() == 0);
									
									if (loc != null && testStats.isGpsOn()) {
										testStats.setGpsLat(loc.latitude);
										testStats.setGpsLong(loc.longitude);
									}
									else {
										testStats.setGpsLat(Double.NaN);
										testStats.setGpsLong(Double.NaN);
									}
									
									// ========================================================
									
									MmgMainMenuActivity.sLog("==================");
									MmgMainMenuActivity.sLog("WRITE SERIALIZE FILE TEST");
									
									// If the file write fails, the results view is not opened and
									// the screen returns to its idle state, as after a stop.
									if (!testStats.SerializeAndWriteToFile(owner.getApplicationContext())) {
										
										tui.ShowMessage(
												"Could not write the nst data file to internal storage. Please check " +
												"your available storage space and try again.", "Notice"
										);
										SafeClose(); 
										tui.EnableStartButton();
										tui.EnableCloseButton();
										tui.DisableStopButton();
										tui.DisableViewButton();
										tui.SetProgressBarValue(0);
										setRunning(false);
										setClosing(false);
										setStoping(true);
									}
									else {
										
										// Show the summary in the result activity
										tui.StartViewSpeedTestActivity(testStats.getFileName());
										
									}
								}
								
							} 
							else {
								
								tui.ShowMessage(
										"Could not establish a network connection. Please check your network connectivity and try again.", "Error"
								);
								SafeClose(); 
								tui.EnableStartButton();
								tui.EnableCloseButton();
								tui.DisableStopButton();
								tui.DisableViewButton();
								tui.SetProgressBarValue(0);
								setRunning(false);
								setClosing(false);
								setStoping(true);
								MmgMainMenuActivity.sLog("Network failure error encountered.");
							}
							
						}
						
					} else {
						
						tui.ShowMessage(
								"Could not establish a network connection. Please check your network connectivity and try again.", "Error"
						);
						SafeClose(); 
						tui.EnableStartButton();
						tui.EnableCloseButton();
						tui.DisableStopButton();
						tui.DisableViewButton();
						tui.SetProgressBarValue(0);
						setRunning(false);
						setClosing(false);
						setStoping(true);
						MmgMainMenuActivity.sLog("Network failure error encountered.");
					}
				}
			}
		} catch (Exception e) {
			
			tui.ShowMessage(
					"An error was encountered during this network speed test. " +
					"Please check your network connectivity and try again. " +
					"Please be aware that sending and receiving data during a " +
					"network speed test counts towards your devices data limit. " +
					"If you have a data limit on your plan and you are on a " +
					"cellular network, this could cause you to incur charges or " +
					"other penalties from your carrier.", "Error"
			);
			SafeClose(); 
			tui.EnableStartButton();
			tui.EnableCloseButton();
			tui.DisableStopButton();
			tui.DisableViewButton();
			tui.SetProgressBarValue(0);
			setRunning(false);
			setClosing(false);
			setStoping(true);
			
			if (e != null && !e.equals(null)) {
				e.printStackTrace();
				MmgMainMenuActivity.sLog(e);
			}
		} finally {
			
			// The test is over: stop the location updates that getLocation asked for.
			((LocationManager) owner.getApplicationContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
		}
	} 
	
	// ====================================================================
	// GPS Location Manager Stuff
	// ====================================================================
	
	@Override
	public void onLocationChanged(Location location) {
		
		// This callback runs on the main looper, not on the test thread, so it can replace
		// latLngLoc while run is in progress.
		this.location = location;
		
		if (this.location != null) {
		
			// Set the latlong obj.
			this.latLngLoc = new LatLng(this.location.getLatitude(), this.location.getLongitude());
		}
		else {
			this.latLngLoc = null;
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		MmgMainMenuActivity.sLog("onStatusChanged Provider: " + provider);
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * Function to test if we can get GPS.
	 * @return
	 */
	public static boolean canGetLocation(Activity owner) {
		
		// Returns true when either the GPS or the network provider is enabled. Any exception
		// leaves the result false.
		boolean ret = false;
		
		try
		{
			LocationManager locationManager;
			boolean gpsEnabled = false;
			boolean networkEnabled = false;
			
			locationManager = (LocationManager) owner.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
			gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			
			if (gpsEnabled || networkEnabled) {
				ret = true;
			}
			else {
				ret = false;
			}
		} catch (Exception e) { }
		
		return ret;
	}
	
	// The minimum distance to change Updates in meters
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters
	
	// The minimum time between updates in milliseconds
	private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute
	
	/**
	 * Requests location updates and reads the last known location.
	 */
	public void getLocation() {
		
		boolean gpsEnabled = false;
		boolean networkEnabled = false;
		double lat; 
		double lng;
		
		// Clearing location first means a fix left from an earlier call cannot stop the GPS branch
		// from running.
		location = null;
		
		try
		{
			LocationManager locationManager = (LocationManager) owner.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
			gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			
			if (!gpsEnabled && !networkEnabled) {
				
				MmgMainMenuActivity.sLog("No network provider is enabled.");
			}
			else {
				
				// First get location from Network Provider
				if (networkEnabled) {
					
					// Updates are delivered on the main looper because this worker thread has no
					// Looper of its own to receive listener callbacks.
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this, Looper.getMainLooper());
					MmgMainMenuActivity.sLog("Network");
					if (locationManager != null) {
						location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (location != null) {
							
							lat = location.getLatitude();
							lng = location.getLongitude();
							
							// Set the latlong obj.
							this.latLngLoc = new LatLng(lat, lng);
						}
					}
			    }
				
				// If GPS enabled, get latitude/longitude using GPS Services
			    // BUT only if we didn't get a location from network
				if (gpsEnabled) {
			        
			        // The GPS provider is asked only when the network provider gave no last known
			        // location. A network fix takes precedence.
			        if (location == null) {
			        	
			            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this, Looper.getMainLooper());
			            MmgMainMenuActivity.sLog("GPS Enabled");
			            if (locationManager != null) {
			                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			                if (location != null) {
			                	
			                    lat = location.getLatitude();
			    				lng = location.getLongitude();
			    				
			    				// Set the latlong obj.
			    				this.latLngLoc = new LatLng(lat, lng);
			                }
			            }
			        }
			    }
			}
			
        } catch (Exception e) {
        	// Any failure here is swallowed, for example a missing location permission, and the
        	// test continues without a location.
        	e.printStackTrace();
        }
		
	}
	
	// ====================================================================
	// Upload Upload Functions
	// ====================================================================
	
	/**
	 * Perform the upload test.
	 * 
	 * @throws Exception
	 */
	public synchronized void UploadTest() throws Exception
	{
		// This narrowing is lossless because totalBytesUp is at most 52428800.
		int expected = (int) totalBytesUp;
		long tt1;
		long ttt;
		byte[] val; 
		float ts;
		
		// *** Upload length ***
		// Convert length and send it to the server
		// *********************
		val = ConverterLocal.toByte(expected, false);
		
		// The upload message is the uploadCode header bytes followed directly by the converted
		// length bytes.
		outBuffer = EncodeMessage(uploadCode, val);
		
		// The length goes out before any payload so the server knows how many bytes follow.
		os.write(outBuffer);
		
		tt1 = System.currentTimeMillis();
		UploadFile(expected, testStats);
		// ttt covers all of UploadFile, including the final close, not just the writes.
		ttt = System.currentTimeMillis() - tt1;
		
		if (stop)
		{
			return;
		}
		else
		{
			// A zero or negative elapsed time records 0 seconds instead of a rate built on it.
			if (expected <= 0 || ttt <= 0)
				ts = 0;
			else
				ts = (float)ttt / 1000;
			
			testStats.setUs(ts);
			testStats.setUms(ttt);
			testStats.setuTotalBytes(expected);
			// The int product fits. The largest upload, 52428800 bytes, times 8 is 419430400.
			testStats.setuTotalBits(expected * 8);
			testStats.setuErrorCount(0);
			testStats.addTotalTime(ts);
			testStats.addTotalTimeMs(ttt);
		}
	}
	
	// ====================================================================
	// Download Download Functions
	// ====================================================================
	
	/**
	 * Perform the download test.
	 * 
	 * @throws Exception
	 */
	private synchronized void DownloadTest() throws Exception 
	{
		int expected = 0;
		byte[] len;
		long tt1;
		long ttt;
		float ts;
			
		// *** Get length ***
		// Request the test, then read the length of the data to come
		// ******************
		outBuffer = EncodeMessage(testCode, "");
		// The download request is the testCode header alone with no payload. The server replies
		// with four length bytes.
		os.write(outBuffer);  // Send the length request..
		
		// Read length of file to come from server
		len = ReadNextInt();
		
		// Decode received bytes
		decoded = DecodeData(len, 4, false);
		
		// Make sure we got back a valid number from the server.
		if (decoded.length == 1 && decoded[0] == 0)
			throw new Exception("Error, bad length returned by server.");
		
		// Convert to int
		expected = ConverterLocal.toInt(decoded);
		
		MmgMainMenuActivity.sLog("DownloadTest expected: " + expected);
		
		tt1 = System.currentTimeMillis();
		// DownloadFile rejects any length the server sends that is zero, negative or above
		// MaxXferSize.
		DownloadFile(expected, testStats);
		ttt = System.currentTimeMillis() - tt1;
		
		if (stop)
		{
			return;
		}
		else
		{
			if (expected <= 0 || ttt <= 0)
				ts = 0;
			else
				ts = (float)ttt / 1000;
			
			testStats.setDs(ts);
			testStats.setDms(ttt);
			testStats.setdTotalBytes(expected);
			testStats.setdTotalBits(expected * 8);
			testStats.setdErrorCount(0);
			testStats.addTotalTime(ts);
			testStats.addTotalTimeMs(ttt);
		}
	}
	
	// ====================================================================
	// Helper Re-read, Encode, & Decode Functions
	// ====================================================================
	
	/**
	 * Sends a file of expected size to the server. Stats for the Big Test 
	 * are collected, i.e., Transfer counts (times, bytes, bits), Error counts... 
	 * Inner transmission counts are also collected. This only applies to data 
	 * transfer burst caculations... value-object information.
	 * 
	 * @param expected The number of data bytes to send.
	 * @param stats
	 * @throws Exception
	 */
	private final synchronized void UploadFile(int expected, ServerTestEntry stats) throws Exception
	{
		long tstart = 0;
		long tstop = 0;
		long nanoStart = 0; 
		long nanoStop = 0;
		long nanoDiff = 0;
		int bytesSent = 0;
		int pBytesSent = 0;
		int totalBytesSent = 0;
		long diff = 0;
		byte[] buffer = null;
		ServerTransferEntry t = null;
		
		ArrayList<ServerTransferEntry> trs = new ArrayList<ServerTransferEntry>(100);
		
		int count = 0;
		
		MmgMainMenuActivity.sLog("UploadFile Received: " + expected);
		
		// The size must be between 1 and MaxXferSize, the limit from the server registration.
		// Otherwise nothing is sent.
		if (expected <= 0 || expected > MaxXferSize) { 
			throw new Exception("Expecting too much data."); 
		}
		
		uploading = true;
		
		while (totalBytesSent < expected) {
			
			pBytesSent = bytesSent;
			
			// Chunks are outBufferLen bytes until the last one, which carries only the remainder.
			// For example, 10000 bytes with an 8192-byte buffer go out as 8192 then 1808. An exact
			// fit takes the else branch, which gives the same size.
			if ((totalBytesSent + outBufferLen) < expected) {
				bytesSent = outBufferLen;
			}
			else {
				bytesSent = (expected - totalBytesSent);
			}
			
			// A new zeroed array is allocated only when the chunk size changes, so the full-size
			// chunks reuse one buffer and the payload is all zeros. On the first pass pBytesSent
			// is 0, so an array is always created.
			if (pBytesSent != bytesSent) {
				buffer = new byte[bytesSent];
			}
			
			tstart = System.currentTimeMillis();
			nanoStart = System.nanoTime();
			
			// This times how long the write blocks, which can end once the bytes are in the socket
			// send buffer rather than when they reach the server.
			os.write(buffer, 0, bytesSent); 
			
			tstop = System.currentTimeMillis();
			nanoStop = System.nanoTime();
			
			if (tstart > 0 && tstop > 0) {
				
				diff = tstop - tstart;
				nanoDiff = nanoStop - nanoStart;
				
				// Set low diff to 10ms
				if (diff <= 0) {
					// A sample that measured 0 ms is clamped to 10 ms so the rates below never
					// divide by zero. For example, 8192 bytes over 10 ms give 819200 bytes/s and
					// 6553600 bits/s.
					diff = 10;
				}
				
				t = new ServerTransferEntry();
				t.setStop(tstop);
				t.setStart(tstart);
				t.setDur(diff);
				t.setNanoStart(nanoStart);
				t.setNanoStop(nanoStop);
				t.setNanoDiff(nanoDiff);
				t.setBytes(bytesSent);
				t.setBytesps(bytesSent / ((double)(diff) / 1000));
				t.setBits(bytesSent * 8);
				t.setBps((bytesSent * 8) / ((double)(diff) / 1000));
				t.setIdx(count+1);
				
				trs.add(t);
				
				count += 1;
			}
			
			totalBytesSent += bytesSent;
			
			// Update progress bar  
            owner.SetProgressBarValue((connStepsDown + totalStepsDown) + connStepsUp + (totalBytesSent / outBufferLen));

			// If we have sent all, then break...
			if (totalBytesSent == expected)
				break;
			
			// Stop requested
			if (stop)
			{
				// On a stop, the method returns before any samples are added to the stats.
				// UploadTest then skips its totals as well.
				uploading = false;
				
				SafeClose();
				
				try
				{
					s = null;
					is = null;
					os = null;
				
				} catch (Exception e) { } // We don't care at this point.
				
				return;
			}
		}
		
		// When the loop finishes, the bar is set to its maximum, since the upload is the last
		// phase.
		owner.SetProgressBarValue(totalSteps);
		
		// The upload ends without sending the goodbye message that SafeClose sends.
		QuickClose();
		
		try
		{
			s = null;
			is = null;
			os = null;
		}
		catch (Exception e) { } // We don't care at this point.
		
		// Update transaction statistics
		testStats.addTransactionCount(count);
		testStats.addUploadTrans(trs);
		
		uploading = false;    
	}
	
	/**
	 * Downloads a file of expected size from the server. Stats for the Big Test 
	 * are collected, i.e., Transfer counts (times, bytes, bits), Error counts... 
	 * Inner transmission counts are also collected. This only applies to data 
	 * transfer burst caculations... value-object information.
	 * 
	 * @param expected The expected number of bytes to receive.
	 * @param stats
	 * @throws Exception
	 */
	private final synchronized void DownloadFile(int expected, ServerTestEntry stats) throws Exception
	{
		long tstart = 0;
		long tstop = 0;
		long nanoStart = 0; 
		long nanoStop = 0;
		long nanoDiff = 0;
		int bytesRead = 0;
		int totalBytesRead = 0;
		int lBytesRead = 0;
		long diff = 0;
		ServerTransferEntry t = null;
		byte[] buffer = new byte[inBufferLen];
		ArrayList<ServerTransferEntry> trs = new ArrayList<ServerTransferEntry>(100);
		int count = 0;
		
		MmgMainMenuActivity.sLog("DownloadFile Expected: " + expected + " In Buffer Length: " + inBufferLen);
		
		// The length comes from the server, so it is checked against the same 1 to MaxXferSize
		// range before any read.
		if (expected <= 0 || expected > MaxXferSize) {
			throw new Exception("Error, expecting too much data.");
		}
			
		downloading = true;
		
		lBytesRead = 0;
		
		tstart = System.currentTimeMillis();
		nanoStart = System.nanoTime();
		
		// Up to seven unrolled reads are timed as one transfer sample.
		
		if (totalBytesRead < expected) {
			// Up to seven reads are timed together as one sample. Each read blocks for at most
			// SocketTimeout ms and may return fewer than inBufferLen bytes, so the totals add what
			// was actually read.
			bytesRead = is.read(buffer);
			totalBytesRead += bytesRead;
			lBytesRead += bytesRead;
		}
		
		if (totalBytesRead < expected) {
			bytesRead = is.read(buffer);
			totalBytesRead += bytesRead;
			lBytesRead += bytesRead;
		}
		
		if (totalBytesRead < expected) {
			bytesRead = is.read(buffer);
			totalBytesRead += bytesRead;
			lBytesRead += bytesRead;
		}
		
		if (totalBytesRead < expected) {
			bytesRead = is.read(buffer);
			totalBytesRead += bytesRead;
			lBytesRead += bytesRead;
		}
		
		if (totalBytesRead < expected) {
			bytesRead = is.read(buffer);
			totalBytesRead += bytesRead;
			lBytesRead += bytesRead;
		}
		
		if (totalBytesRead < expected) {
			bytesRead = is.read(buffer);
			totalBytesRead += bytesRead;
			lBytesRead += bytesRead;
		}
		
		if (totalBytesRead < expected) {
			bytesRead = is.read(buffer);
			totalBytesRead += bytesRead;
			lBytesRead += bytesRead;
		}
		
		tstop = System.currentTimeMillis();
		nanoStop = System.nanoTime();
		
		// Keep looping while bytes are still coming in.
		
		while (lBytesRead > 0) {
			
			// Capture transfer statistics
			if (tstart > 0 && tstop > 0) {
				
				// Calculate time diff in ms.
				diff = tstop - tstart;
				
				// Calculate time diff in nano seconds.
				nanoDiff = nanoStop - nanoStart;
				
				// Set low diff to 10ms
				if (diff <= 0) {
					// Same 10 ms floor as in UploadFile, so a burst read within one millisecond
					// tick still yields a finite rate.
					diff = 10;
				}
				
				t = new ServerTransferEntry();
				t.setStop(tstop);
				t.setStart(tstart);
				t.setDur(diff);
				t.setNanoStart(nanoStart);
				t.setNanoStop(nanoStop);
				t.setNanoDiff(nanoDiff);
				t.setBytes(lBytesRead);
				t.setBytesps(lBytesRead / ((double)(diff) / 1000));
				t.setBits(lBytesRead * 8);
				t.setBps((lBytesRead * 8) / ((double)(diff) / 1000));
				t.setIdx(count+1);
				
				trs.add(t);
				
				count += 1;
			} 
			
			// Update progress bar
            owner.SetProgressBarValue(connStepsDown + (totalBytesRead / inBufferLen));
            
            // If we have all of the bytes we need...
			if (totalBytesRead == expected)
				break;
			
			if (stop)
			{
				downloading = false;
				
				// Say goodbye and close
				SafeClose();
				
				try
				{
					s = null;
					is = null;
					os = null;
				}
				catch (Exception e) { } // We don't care at this point.
				
				return;
			}
				
			// Read input buffer in again...
			
			lBytesRead = 0;
			
			// Each later group of up to seven reads gets its own start time, so every recorded
			// sample covers only its own reads.
			tstart = System.currentTimeMillis();
			nanoStart = System.nanoTime();
			
			if (totalBytesRead < expected) {
				bytesRead = is.read(buffer);
				totalBytesRead += bytesRead;
				lBytesRead += bytesRead;
			}
			
			if (totalBytesRead < expected) {
				bytesRead = is.read(buffer);
				totalBytesRead += bytesRead;
				lBytesRead += bytesRead;
			}
			
			if (totalBytesRead < expected) {
				bytesRead = is.read(buffer);
				totalBytesRead += bytesRead;
				lBytesRead += bytesRead;
			}
			
			if (totalBytesRead < expected) {
				bytesRead = is.read(buffer);
				totalBytesRead += bytesRead;
				lBytesRead += bytesRead;
			}
			
			if (totalBytesRead < expected) {
				bytesRead = is.read(buffer);
				totalBytesRead += bytesRead;
				lBytesRead += bytesRead;
			}
			
			if (totalBytesRead < expected) {
				bytesRead = is.read(buffer);
				totalBytesRead += bytesRead;
				lBytesRead += bytesRead;
			}
			
			if (totalBytesRead < expected) {
				bytesRead = is.read(buffer);
				totalBytesRead += bytesRead;
				lBytesRead += bytesRead;
			}
			
			tstop = System.currentTimeMillis();
			nanoStop = System.nanoTime();
		}
		
		// The server closed the connection before all of the bytes came in.
		if (totalBytesRead < expected)
			throw new Exception("Error, connection closed before the download completed.");
		
		// Say goodbye and close
		SafeClose();
		
		try
		{
			s = null;
			is = null;
			os = null;
		}
		catch (Exception e) { } // We don't care at this point.
		
		// Update transactions statistics
		testStats.addTransactionCount(count);
		testStats.addDownloadTrans(trs);
		
		downloading = false;
	}
	
	/**
	 * Reads the next four bytes from the network stream.
	 * 
	 * @return The four bytes read.
	 * @throws Exception
	 */
	private final synchronized byte[] ReadNextInt() throws Exception 
	{
		// Four single-byte reads return the bytes in wire order. At end of stream, read() returns
		// -1, which the cast turns into the byte 0xFF.
		int b1 = is.read();
		int b2 = is.read();
		int b3 = is.read();
		int b4 = is.read();
		
		byte[] len = { (byte)b1, (byte)b2, (byte)b3, (byte)b4 };
		
		return len;
	}
	
	/**
	 * Encode Data To Byte[]
	 * 
	 * @param enc
	 * @return
	 * @throws Exception
	 */	
	private final synchronized byte[] EncodeData(byte[] enc) throws Exception
	{
		// The input array is returned unchanged, so the payload goes on the wire exactly as given.
		return enc;
	}
	
	private final synchronized byte[] BytesFromString(String s) {

		// The headers used here are ASCII, so each character becomes one byte: "7??" becomes 3
		// bytes.
		return s.getBytes();
		
	}
	
	private final synchronized String StringFromBytes(byte[] b) 
	{
		if (b == null)
			return "";
		return new String(b);
	}
	
	/**
	 * Decode Data From Byte[]
	 * 
	 * @param val
	 * @param len
	 * @return
	 * @throws Exception
	 */
	private final synchronized byte[] DecodeData(byte[] val, int len, boolean shorten) throws Exception 
	{
		// With shorten set, the first len bytes are copied into a new array. Otherwise the
		// caller's array itself is returned.
		byte[] in = null;
		
		if (shorten)
		{
			in = new byte[len];
			System.arraycopy(val, 0, in, 0, len);
		}
		else
		{
			in = val;
		}

		return in;
	}
	
	/**
	 * Builds a packet from a header string and a payload string.
	 * 
	 * @param fmt
	 * @param payload
	 * @return
	 * @throws Exception
	 */
	private final synchronized byte[] EncodeMessage(String fmt, String payload) throws Exception
	{
		int len = 0;
		byte[] message;
		
		// An empty payload yields a message that is only the header bytes.
		len = payload.length();
		byte[] header = BytesFromString(fmt);
		
		if (len > 0)
		{
			byte[] in = EncodeData(BytesFromString(payload));
			message = new byte[header.length + in.length];
			System.arraycopy(header, 0, message, 0, header.length);
			System.arraycopy(in, 0, message, header.length, in.length);
		}
		else
		{
			message = new byte[header.length];
			System.arraycopy(header, 0, message, 0, header.length);
		}

		return message;
	}
	
	private final synchronized byte[] EncodeMessage(String fmt, byte[] payload) throws Exception
	{
		int len = 0;
		byte[] message;
		
		len = payload.length;
		byte[] header = BytesFromString(fmt);
		
		if (len > 0)
		{
			byte[] in = EncodeData(payload);
			message = new byte[header.length + in.length];
			System.arraycopy(header, 0, message, 0, header.length);
			System.arraycopy(in, 0, message, header.length, in.length);
		}
		else
		{
			message = new byte[header.length];
			System.arraycopy(header, 0, message, 0, header.length);
		}
		
		return message;
	}
	
	// ====================================================================
	// Helper Connection Functions
	// ====================================================================
	
	/**
	 * Sends a goodbye message if connected, then closes the socket.
	 */
	private final synchronized void SafeClose()
	{
		MmgMainMenuActivity.sLog("SafeClose");
		
		// The goodbye is sent only on a connected socket, and any write failure is ignored so the
		// close still runs.
		if (s != null && s.isConnected())  
		{        
			try 
			{
				outBuffer = EncodeMessage("3??", ""); // Say goodbye
				os.write(outBuffer);
				os.flush();
			}
			catch (Exception e) { }
		}
		
		try
		{
			// If s is null, the NullPointerException is caught and only the fields below are
			// cleared. Linger off makes close return without waiting.
			s.setTcpNoDelay(true);
			s.setSoLinger(false, 1);
			s.shutdownInput();
			s.shutdownOutput();
			s.close();
		}	
		catch (Exception e) { }
		
		try
		{
			s = null;
			os = null;
			is = null;
		}
		
		catch (Exception e) { }
	}
	
	/**
	 * Closes the socket without saying goodbye.
	 */
	private final synchronized void QuickClose()
	{				
		MmgMainMenuActivity.sLog("QuickClose");
		
		if (s != null && s.isConnected())
		{
		}
		
		try
		{
			// Close everything
			s.setTcpNoDelay(true);
			s.setSoLinger(false, 1);
			s.shutdownInput();
			s.shutdownOutput();
			s.close();
		}	
		catch (Exception e) { }
		
		try
		{
			s = null;
			os = null;
			is = null;
		}
		catch (Exception e) { }
	}
	
	/**
	 * Detects the current network type.
	 * 
	 * @return Always true.
	 */
	private final synchronized boolean isConnected() 
	{    
        // The checks run in a fixed order, mobile first, so a device with both mobile and Wi-Fi up
        // reports its mobile subtype and WIFI_ON stays false.
        ConnectivityManager cn = (ConnectivityManager)owner.getSystemService(Context.CONNECTIVITY_SERVICE);	        
        
        NetworkInfo mobile = cn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wm = cn.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
        NetworkInfo n1 = cn.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        NetworkInfo n2 = cn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_DUN);
        NetworkInfo n3 = cn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI);
        NetworkInfo n4 = cn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_MMS);
        NetworkInfo n5 = cn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_SUPL);
        NetworkInfo wifi = cn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        
        WIFI_ON = false; // Default to false
        
        // Distinct ordering for proper network type reporting
        // Mobile, WiFi, others...
    	
        if (mobile != null && (mobile.getState() == NetworkInfo.State.CONNECTED || mobile.getState() == NetworkInfo.State.CONNECTING)) {
        	this.networkType = mobile.getSubtypeName(); // Mobile
        }
    	else if (wifi != null && (wifi.getState() == NetworkInfo.State.CONNECTED || wifi.getState() == NetworkInfo.State.CONNECTING)) {
        	this.networkType = "WIFI"; // WIFI
        	WIFI_ON = true;
        }
        else if (wm != null && (wm.getState() == NetworkInfo.State.CONNECTED || wm.getState() == NetworkInfo.State.CONNECTING)) {
        	this.networkType = "WiMAX"; // WiMAX
        }
        else if (n1 != null && (n1.getState() == NetworkInfo.State.CONNECTED || n1.getState() == NetworkInfo.State.CONNECTING)) {
        	this.networkType = "Ethernet"; // Ethernet
        }
        else if (n2 != null && (n2.getState() == NetworkInfo.State.CONNECTED || n2.getState() == NetworkInfo.State.CONNECTING)) {
        	this.networkType = "DUN"; // DUN
        }
        else if (n3 != null && (n3.getState() == NetworkInfo.State.CONNECTED || n3.getState() == NetworkInfo.State.CONNECTING)) {
        	this.networkType = "HSPRI"; // HIPRI
        }
        else if (n4 != null && (n4.getState() == NetworkInfo.State.CONNECTED || n4.getState() == NetworkInfo.State.CONNECTING)) {
        	this.networkType = "MMS"; // Mobile Messaging
        }
        else if (n5 != null && (n5.getState() == NetworkInfo.State.CONNECTED || n5.getState() == NetworkInfo.State.CONNECTING)) {
        	this.networkType = "SUPL"; // SUPL
        }
        else {
        	this.networkType = "Other"; // Other
        }
        
        return true;
    }
	
	/**
	 * Sets up a tcp connection to the server and opens the input and output streams.
	 */
	private final synchronized void Connect() throws Exception
	{			
		MmgMainMenuActivity.sLog("Connect");
		
		// Open socket without connecting...
		s = new Socket(); 
		// SoTimeout bounds each blocking read. A value of 0 means reads wait indefinitely.
		s.setSoTimeout(SocketTimeout);
		
		// Keep-alive and traffic class on RIM only.
		if (MmgAppSettings.PLATFORM == MmgPlatforms.RIM) {
			
			s.setKeepAlive(true);
			s.setTrafficClass(10);
		}
		
		// Make the connection.
		s.connect(new InetSocketAddress(Server, ServerPort), SocketConnectTimeout);
				
		// Open the streams to write/read to.
		os = s.getOutputStream();
		s.setSendBufferSize(outBufferLen);
		is = s.getInputStream();
		s.setReceiveBufferSize(inBufferLen);
		
		// Just clean up
		ResetBuffer(outBuffer, outBufferLen);
		ResetBuffer(inBuffer, inBufferLen);
	}
	
	/**
	 * Creates and binds the local Socket.  Connects to the server if not already connected.
	 */
	private final synchronized void PrepSocket() throws Exception 
	{   
		MmgMainMenuActivity.sLog("PrepSocket");
		
		// A new Socket is created if the current one is missing, unbound, unconnected, closed or
		// half shut. Otherwise the open one is reused.
		if (s == null || !s.isConnected() || !s.isBound() || s.isClosed() || s.isInputShutdown() || s.isOutputShutdown()) 
		{   
			MmgMainMenuActivity.sLog("PrepSocket: NOT connected...");
			 
			Connect();
		}
	}
		
	// ****************************
	// Setters and Getters Below
	// ****************************
	
	/**
	 * Returns if stoping or not.
	 * 
	 * @return
	 */
	public boolean isStoping() {
		return this.stop;
	}
	
	/**
	 * Sets stoping to true or false.
	 * 
	 * @param stop
	 */
	public void setStoping(boolean stop) {
		this.stop = stop;
	}
	
	/**
	 * Returns if closing or not.
	 * 
	 * @return
	 */
	public boolean isClosing() {
		return this.Closing;
	}
	
	/**
	 * Sets if closing or not.
	 * 
	 * @param Closing
	 */
	public void setClosing(boolean Closing) {
		this.Closing = Closing;
	}
	
	/**
	 * Returns if a Test is running or not.
	 * 
	 * @return
	 */
	public boolean isRunning() {
		return this.Running;
	}
	
	/**
	 * Sets if a Test is running or not.
	 * 
	 * @param isRunning
	 */
	public void setRunning(boolean isRunning) {
		this.Running = isRunning;
	}
	
	/**
	 * Returns if an error occured or not.
	 * 
	 * @return
	 */
	public boolean isError() {
		return this.Error;
	}
	
	/**
	 * Sets if an error occured or not.
	 * 
	 * @param error
	 */
	public void setError(boolean error) {
		this.Error = error;
	}
	
	/**
	 * Returns if waiting or not.
	 * 
	 * @return
	 */
	public boolean isWaiting() {
		return this.Waiting;
	}
	
	/**
	 * Sets if waiting or not.
	 * 
	 * @param isWaiting
	 */
	public void setWaiting(boolean isWaiting) {
		this.Waiting = isWaiting;
	}
	
	/**
	 * Returns the Test Stats Object.
	 * 
	 * @return
	 */
	public ServerTestEntry getTestStats() {
		// Returns null until run has built the entry.
		return this.testStats;
	}
	
}
