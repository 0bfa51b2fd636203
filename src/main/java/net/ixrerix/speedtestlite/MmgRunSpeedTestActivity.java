/*
 * Android screen where the user picks a test size, a server and a GPS option, then starts a speed
 * test. onCreate binds the widgets, writes device build details and app settings into
 * MmgAppSettings, shows or hides the ad area depending on trial mode, then starts a worker thread
 * that loads the server list and spinner entries in the background. The worker hands the lists
 * back through the Set...Entries setters and posts PrepSpinners to the handler, so adapters are
 * built on the UI thread only after the data exists. Start builds a ServerTestRunner with the UI
 * helper the worker supplied, Stop only flags that runner, and View opens the results screen using
 * the runner's stats file name.
 */
package net.ixrerix.speedtestlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazon.device.ads.AdLayout;
import com.google.android.gms.ads.AdView;
import com.pelrirel.ads.MmgAdMobListener;
import com.pelrirel.app.MmgAppSettings;

import java.util.ArrayList;

public class MmgRunSpeedTestActivity extends Activity {

	/**
	 * Values of the "runtestflag" preference read by the worker thread: REPEAT restores the
	 * previously saved server, size, GPS choice and location, and any other value (NEW is the
	 * default) starts with default selections.
	 */
	public final static String TEST_RUN_REPEAT = "runtest_nst_repeat";
	public final static String TEST_RUN_NEW = "runtest_nst_new"; 

	/**
	 * Static, so it is shared by every instance; onCreate overwrites it from AppConfig.LOGGING
	 * each time the screen is created.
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

	/**
	 * Public so the worker thread can post view work through it; it is created in onCreate on the
	 * main thread, so posted runnables run there.
	 */
	public Handler handler = null;

	private Button btnStartTest = null;
	private Button btnStopTest = null;
	private Button btnClose = null;
	private Button btnViewTest = null;
	private ProgressDialog prog = null;
	private ProgressBar pbProgress = null;
	private TextView txtProgressMsg = null;
	private Spinner spnrTestSizes = null;
	private Spinner spnrTestServers = null;
	private Spinner spnrTestGps = null;
	private EditText txtLocation = null;

	/**
	 * Stays null until Start is first clicked and is replaced by a new runner on every click.
	 */
	private ServerTestRunner testRunner = null;
	/**
	 * Supplied by the worker thread through SetTestRunnerUi before it re-enables Start, and passed
	 * to every runner.
	 */
	private MmgRunSpeedTestUi testRunnerUi = null;

	private MmgRunSpeedTestActivityWorkerThread wkr = null;

	/**
	 * Set by the worker via SetServerEntries; ClickRunSpeedTestStart dereferences it, so Start
	 * relies on the worker having finished loading.
	 */
	private ServerRegistrationManager sRegMan = null;
	private ArrayList<String> testEntries = null;
	private ArrayList<String> serverEntries = null;
	private ArrayList<String> gpsEntries = null;
	private ArrayAdapter<String> adptrTestSize = null;
	private ArrayAdapter<String> adptrTestServer = null;
	private ArrayAdapter<String> adptrTestGps = null;
	
	private String validationError = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mmg_run_speed_test_activity);
		this.setTitle(R.string.app_name_run_speed_test);

		LOGGING = AppConfig.LOGGING;
		
		// Each field is assigned only while still null, so these lookups happen once per instance.
		if(validationError == null){
			validationError = this.getString(R.string.validationError);
		}
		
		if(this.context == null){
			this.context = this.getBaseContext();
		}
		if(this.mInflater == null){
			this.mInflater = this.getLayoutInflater();
		}
		if(this.handler == null){
			this.handler = new Handler();
		}
		if(this.btnStartTest == null){
			this.btnStartTest = (Button)this.findViewById(R.id.runSpeedTestStart);
		}
		if(this.btnClose == null){
			this.btnClose = (Button)this.findViewById(R.id.runSpeedTestClose);
		}
		if(this.btnStopTest == null){
			this.btnStopTest = (Button)this.findViewById(R.id.runSpeedTestStop);
		}
		if(this.btnViewTest == null){
			this.btnViewTest = (Button)this.findViewById(R.id.runSpeedTestView);
		}
		if(this.pbProgress == null){
			this.pbProgress = (ProgressBar) this.findViewById(R.id.runSpeedTestProgress);
		}
		if(this.spnrTestSizes == null){
			this.spnrTestSizes = (Spinner) this.findViewById(R.id.runSpeedTestType);
		}
		if(this.spnrTestServers == null){
			this.spnrTestServers = (Spinner) this.findViewById(R.id.runSpeedTestServer);
		}
		if(this.spnrTestGps == null){
			this.spnrTestGps = (Spinner) this.findViewById(R.id.runSpeedTestGps);
		}
		if(this.txtLocation == null){
			this.txtLocation = (EditText) this.findViewById(R.id.runSpeedTestLocation);
		}
		if(this.txtProgressMsg == null){
			this.txtProgressMsg = (TextView) this.findViewById(R.id.runSpeedTestProgressMsg);
		}
		
		// Build values are lower-cased and trimmed before being stored in the static
		// MmgAppSettings fields, so later comparisons against them are case-insensitive.
		MmgAppSettings.MAIN_MANUFACTURER = android.os.Build.MANUFACTURER.toLowerCase().trim();
		MmgAppSettings.MAIN_PACKAGE = (this.getPackageName()).toLowerCase().trim();
		MmgAppSettings.MAIN_PRODUCT = android.os.Build.PRODUCT.toLowerCase().trim();
		MmgAppSettings.MAIN_MODEL= android.os.Build.MODEL.toLowerCase().trim();
		MmgAppSettings.MAIN_DEVICE = android.os.Build.DEVICE.toLowerCase().trim();
		MmgAppSettings.MAIN_BRAND = android.os.Build.BRAND.toLowerCase().trim();
		MmgAppSettings.SetAppSettings(this.getResources(), R.string.mmgUrl, R.string.trial, R.string.googleVer, R.string.amazonVer, R.string.rimVer, R.string.nookVer, R.string.googleUrl, R.string.amazonUrl, R.string.rimUrlPlayBook, R.string.rimUrlZ10, R.string.nookUrl, R.string.twitterUrl, R.string.facebookUrl, R.string.zazzleUrl, R.string.nst_app_name);
		MmgAppSettings.GetFullVersionUrl(this);
		
		// In trial mode the ad wrapper is shown and one listener drives both ad views; otherwise
		// the wrapper is hidden and mmgAdListener stays null, which onPause, onResume and
		// onDestroy check for.
		if(adView == null){
			LinearLayout wrapper = (LinearLayout) this.findViewById(R.id.mainAdVert);
			if(MmgAppSettings.TRIAL){
			    wrapper.setVisibility(View.VISIBLE);
				adView = (AdView)this.findViewById(R.id.ad);
				amzAdView = (AdLayout)this.findViewById(R.id.amzAd);
				adViewLayout = (LinearLayout) this.findViewById(R.id.ad_view);
				amzAdViewLayout = (LinearLayout) this.findViewById(R.id.amz_ad_view);
				mmgAdListener = new MmgAdMobListener(AppConfig.AM_AD_ID, adView, AppConfig.AMZ_AD_ID, amzAdView, this.getApplicationContext(), adViewLayout, amzAdViewLayout);
			}
			else{
			    wrapper.setVisibility(View.GONE);
			}
		}
		
    	Log.i(logKey, MmgAppSettings.ToString());
		
		// Initial button state is Start and Close enabled, Stop and View disabled; RefreshSpinners
		// then starts the worker, whose UI helper toggles these again while the lists load.
		this.EnableStartButton();
		this.EnableCloseButton();
		this.DisableStopButton();
		this.DisableViewButton();
		this.RefreshSpinners();
	}
	
	/**
	 * The chosen file name is passed through shared preferences under "viewtestfilename" instead
	 * of the intent; commit writes it synchronously before the view screen is launched.
	 */
	public void StartViewSpeedTestActivity(String fileName){
		SharedPreferences prefs = this.getSharedPreferences(AppConfig.PREFS_KEY, 0);
		SharedPreferences.Editor editor = prefs.edit();
		MmgMainMenuActivity.sLog("Found test stats file name: " + fileName);
		editor.putString("viewtestfilename", fileName);
		editor.commit();
		Intent intent = new Intent(this, MmgViewSpeedTestActivity.class);
		this.startActivity(intent);
	}
		
	/**
	 * Spinner position 0 to 9 maps to TEST_10 through TEST_100; for example position 4, the "50
	 * MiB Test" entry, gives TEST_50, and any other position keeps TEST_10. The server defaults to
	 * the first registered one, and the test name is the selected entry's display text.
	 */
	public void ClickRunSpeedTestStart(View v){
		 
		ServerTestRunner.ServerTestSize testSize = ServerTestRunner.ServerTestSize.TEST_10;
		ServerRegistration testServer = this.sRegMan.getServers().get(0);
		int idx = this.GetTestSizeIdx();
		String testName = this.GetTestSizeStr();
		if(idx == 0){
			testSize = ServerTestRunner.ServerTestSize.TEST_10;
		}
		else if(idx == 1){
			testSize = ServerTestRunner.ServerTestSize.TEST_20;
		}
		else if(idx == 2){
			testSize = ServerTestRunner.ServerTestSize.TEST_30;
		}
		else if(idx == 3){
			testSize = ServerTestRunner.ServerTestSize.TEST_40;
		}
		else if(idx == 4){
			testSize = ServerTestRunner.ServerTestSize.TEST_50;
		}
		else if(idx == 5){
			testSize = ServerTestRunner.ServerTestSize.TEST_60;
		}
		else if(idx == 6){
			testSize = ServerTestRunner.ServerTestSize.TEST_70;
		}
		else if(idx == 7){
			testSize = ServerTestRunner.ServerTestSize.TEST_80;
		}
		else if(idx == 8){
			testSize = ServerTestRunner.ServerTestSize.TEST_90;
		}
		else if(idx == 9){
			testSize = ServerTestRunner.ServerTestSize.TEST_100;
		}
		
		// idx is reused here for the server spinner position.
		idx = this.GetTestServerIdx();

		// getSelectedItemPosition returns -1 when nothing is selected, so out-of-range positions
		// fall back to the first server.
		if(idx >= 0 && idx < this.sRegMan.getServers().size()){
			testServer = this.sRegMan.getServers().get(idx);
		}
		
	    this.testRunner = new ServerTestRunner(this.testRunnerUi, testSize, testServer, this, testName);
        testRunner.start();

	}
	
	public void ClickRunSpeedTestClose(View v){
		Log("ClickRunSpeedTestClose");	
		this.finish();
	}
	
	public void ClickRunSpeedTestStop(View v){
		Log("ClickRunSpeedTestStop");
		this.StopTestRunner();
	}
	
	/**
	 * Depends on testRunner having been created by Start; the View button starts disabled in
	 * onCreate.
	 */
	public void ClickRunSpeedTestView(View v){
		Log("ClickRunSpeedTestView");
		this.StartViewSpeedTestActivity(this.testRunner.getTestStats().getFileName());
	}
	
	/**
	 * Only sets the stopping flag, and only when a runner exists, is running and is not already
	 * closing or stopping; the test is not interrupted directly here.
	 */
	private void StopTestRunner(){
		if(this.testRunner != null && this.testRunner.isRunning() && !this.testRunner.isClosing() && !this.testRunner.isStoping()){
			this.testRunner.setStoping(true);
		}
	}
	
	/**
	 * A new dialog is created on each call, and HideProgDialog dismisses only the most recent one.
	 */
	public void ShowProgDialogLoading(){
		this.prog = new ProgressDialog(this);
		this.prog.setMessage("Loading server and test lists...");
		this.prog.setTitle("Notice!");
		this.prog.show();
	}
	
	public void HideProgDialog(){
		if(this.prog != null){
			this.prog.dismiss();
		}
	}
	
	public void SetProgressBarMax(int max){
		this.pbProgress.setMax(max);
	}
	
	public void SetProgressBarValue(int val){
		this.pbProgress.setProgress(val);
	}	
	
	public int GetProgressBarValue(){
		return this.pbProgress.getProgress();
	}	
	
	public void SetProgressBarMsg(String msg){
		this.txtProgressMsg.setText(msg);
	}	
	
	public void EnableStartButton(){
		this.btnStartTest.setEnabled(true);
	}
	
	public void EnableStopButton(){
		this.btnStopTest.setEnabled(true);
	}
	
	public void EnableCloseButton(){
		this.btnClose.setEnabled(true);
	}
	
	public void EnableViewButton(){
		this.btnViewTest.setEnabled(true);
	}
	
	public void DisableStartButton(){
		this.btnStartTest.setEnabled(false);
	}
	
	public void DisableStopButton(){
		this.btnStopTest.setEnabled(false);
	}
	
	public void DisableCloseButton(){
		this.btnClose.setEnabled(false);
	}
	
	public void DisableViewButton(){
		this.btnViewTest.setEnabled(false);
	}
	
	public void DisableServerSpinner(){
		this.spnrTestServers.setEnabled(false);
	}
	
	public void EnableServerSpinner(){
		this.spnrTestServers.setEnabled(true);
	}
	
	public void DisableTestTypeSpinner(){
		this.spnrTestSizes.setEnabled(false);
	}
	
	public void EnableTestTypeSpinner(){
		this.spnrTestSizes.setEnabled(true);
	}	
	
	/**
	 * Position 0 is the YES entry and position 1 the NO entry, matching the order in which the
	 * worker adds GPS entries.
	 */
	public void SetTestGpsSelection(boolean val){
		if(val == true){
			this.spnrTestGps.setSelection(0);
		}else{
			this.spnrTestGps.setSelection(1);
		}
	}
	
	public void SetServerSelection(int index){
		this.spnrTestServers.setSelection(index);
	}
	
	public void SetTestTypeSelection(int index){
		this.spnrTestSizes.setSelection(index);
	}	

	public void ShowMessage(String message, String title){
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {}});
	    alert.setIcon(R.drawable.ic_launcher);
		alert.show();
	}
	
	/**
	 * Each call starts a new worker that reloads the server list and preferences and rebuilds the
	 * spinners.
	 */
	public void RefreshSpinners(){
		this.wkr = new MmgRunSpeedTestActivityWorkerThread(this);
		this.wkr.start();
	}
	
	/**
	 * Must run on the UI thread after the worker has set testEntries, serverEntries and
	 * gpsEntries; it builds fresh adapters every time and enables all three spinners.
	 */
	public void PrepSpinners(){
		Log("PrepSpinners");
		this.adptrTestSize = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, this.testEntries);
		this.adptrTestSize.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spnrTestSizes.setAdapter(this.adptrTestSize);
		this.spnrTestSizes.setEnabled(true);
		
		this.adptrTestServer = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, this.serverEntries);
		this.adptrTestServer.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spnrTestServers.setAdapter(this.adptrTestServer);
		this.spnrTestServers.setEnabled(true);
		
		this.adptrTestGps = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, this.gpsEntries);
		this.adptrTestGps.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spnrTestGps.setAdapter(this.adptrTestGps);
		this.spnrTestGps.setEnabled(true);		
	}	
	
	public int GetTestSizeIdx(){
		return this.spnrTestSizes.getSelectedItemPosition();
	}
	
	public String GetTestSizeStr(){
		return this.spnrTestSizes.getSelectedItem().toString();
	}
	
	public int GetTestServerIdx(){
		return this.spnrTestServers.getSelectedItemPosition();
	}
	
	public String GetTestServerStr(){
		return this.spnrTestServers.getSelectedItem().toString();
	}
	
	public int GetTestGpsIdx(){
		return this.spnrTestGps.getSelectedItemPosition();
	}
	
	public String GetTestGpsStr(){
		return this.spnrTestGps.getSelectedItem().toString();
	}	
	
	/**
	 * Start indexes getServers() by the server spinner position, so the names cached here are
	 * expected to follow the same order as that list.
	 */
	public void SetServerEntries(ServerRegistrationManager entries){
		this.sRegMan = entries;
		this.serverEntries = this.sRegMan.GetServerNames();
	}
	
	public ServerRegistrationManager GetServerEntries(){
		return this.sRegMan;
	}	
	
	public void SetGpsEntries(ArrayList<String> entries){
		this.gpsEntries = entries;
	}
	
	public ArrayList<String> GetGpsEntries(){
		return this.gpsEntries;
	}	
	
	public void SetTestEntries(ArrayList<String> entries){
		this.testEntries = entries;
	}
	
	public ArrayList<String> GetTestEntries(){
		return this.testEntries;
	}
	
	public void SetTestRunnerUi(MmgRunSpeedTestUi tui){
		this.testRunnerUi = tui;
	}
	
	public MmgRunSpeedTestUi GetTestRunnerUi(){
		return this.testRunnerUi;
	}
	
	public String GetTestLocation(){
		return this.txtLocation.getText().toString();
	}
	
	public void SetTestLocation(String s){
		this.txtLocation.setText(s);
	}	
	
	public void EnableTestLocation(){
		this.txtLocation.setEnabled(true);
	}
	
	public void DisableTestLocation(){
		this.txtLocation.setEnabled(false);
	}	
	
	public void EnableGpsSpinner(){
		this.spnrTestGps.setEnabled(true);
	}
	
	public void DisableGpsSpinner(){
		this.spnrTestGps.setEnabled(false);
	}
	
	public String getValidationError() {
		return validationError;
	}
	
	@Override
	public void onStart(){
		super.onStart();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Ads are paused before the activity's own pause handling, and resumed before super.onResume
	 * in onResume.
	 */
	@Override
    public void onPause() {
		if(this.mmgAdListener != null){
			this.mmgAdListener.Pause();
		}
        super.onPause();
    }
	
    @Override
    public void onDestroy() {
		if(this.mmgAdListener != null){
			this.mmgAdListener.Destroy();
		}
        super.onDestroy();
        // After this screen is destroyed, a refresh of the list held by the static
        // MmgSpeedTestsActivity.cApp is posted to that activity's handler instead of being called
        // from here.
        MmgSpeedTestsActivity.cApp.handler.post(new Runnable(){
			public void run(){
				MmgSpeedTestsActivity.cApp.RefreshList();
			}
		});
    }

    @Override
    public void onResume() {
		if(this.mmgAdListener != null){
			this.mmgAdListener.Resume();
		}
        super.onResume();
    }

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	/**
	 * Writes to the log only when LOGGING is true; the settings dump in onCreate calls Log.i
	 * directly and is not gated.
	 */
	private void Log(String s){
		if(LOGGING){
			Log.i(logKey, s);
		}
	}

}
