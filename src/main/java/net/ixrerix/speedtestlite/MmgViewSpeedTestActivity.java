/*
 * Shows one saved speed test result. onCreate binds the labels and buttons, fills the static app
 * settings from device and package info, and builds the ad views only when those settings report a
 * trial build. It then calls RefreshViews, which starts the worker thread. The worker reads the
 * result file named in shared preferences off the main thread and posts its values back through
 * handler to the setters and dialog methods here. The loaded ServerTestEntry is kept in testStats
 * for the email button. Pause, resume and destroy are passed on to the ad listener when one
 * exists.
 */
package net.ixrerix.speedtestlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.device.ads.AdLayout;
import com.google.android.gms.ads.AdView;
import com.pelrirel.ads.MmgAdMobListener;
import com.pelrirel.app.MmgAppSettings;

/**
 * Screen for one stored test result; the worker thread fills it, and it owns the dialogs that
 * thread asks for.
 */
public class MmgViewSpeedTestActivity extends Activity {
	/**
	 * Static, so every instance shares it; onCreate overwrites it from AppConfig on each create.
	 */
	public static boolean LOGGING = false;

	// Ad objects
	private AdView adView = null;
	private AdLayout amzAdView = null;
	private LinearLayout adViewLayout = null;
	private LinearLayout amzAdViewLayout = null;
	private MmgAdMobListener mmgAdListener = null;

	private String logKey = "App";

	// context
	private LayoutInflater mInflater = null;
	private Context context = null;
	/**
	 * Public because the worker thread posts its UI work through it.
	 */
	public Handler handler = null;

	private TextView txtTestAlias = null;
	private TextView txtTestTimeStamp = null;
	private TextView txtTestSpeedAvgUp = null;
	private TextView txtTestSpeedAvgDown = null;
	private TextView txtTestSpeedBurstAvgUp = null;
	private TextView txtTestSpeedBurstAvgDown = null;
	private TextView txtTestResults = null;

	private Button btnClose = null;
	private Button btnEmailTest = null;

	/**
	 * Holds the last dialog opened by ShowProgDialog, so HideProgDialog can dismiss it.
	 */
	private ProgressDialog prog = null;

	// the speed test entry currently shown
	private ServerTestEntry testStats = null;

	/**
	 * Only the thread started most recently; an earlier one is not stopped when this is replaced.
	 */
	private MmgViewSpeedTestActivityWorkerThread wkr = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before the findViewById calls below, or they return null.
		this.setContentView(R.layout.mmg_view_speed_test_activity);

		// Set the activity title
		this.setTitle(R.string.app_name_view_speed_test);

		MmgViewSpeedTestActivity.LOGGING = AppConfig.LOGGING;

		// Get the base context for later use
		if (this.context == null) {
			this.context = this.getBaseContext();
		}

		// Get the layout inflater for later use
		if (this.mInflater == null) {
			this.mInflater = this.getLayoutInflater();
		}

		if (this.handler == null) {
			// Created on the thread running onCreate, the main thread, so runnables the worker
			// posts here can touch views. It must exist before RefreshViews at the end of
			// onCreate.
			this.handler = new Handler();
		}

		// The null guards mean each view is looked up only once per instance.
		if (this.txtTestAlias == null) {
			this.txtTestAlias = (TextView) this
					.findViewById(R.id.viewSpeedTestAlias);
		}

		if (this.txtTestTimeStamp == null) {
			this.txtTestTimeStamp = (TextView) this
					.findViewById(R.id.viewSpeedTestTimeStamp);
		}

		if (this.txtTestSpeedAvgUp == null) {
			this.txtTestSpeedAvgUp = (TextView) this
					.findViewById(R.id.viewSpeedTestAvgUp);
		}

		if (this.txtTestSpeedAvgDown == null) {
			this.txtTestSpeedAvgDown = (TextView) this
					.findViewById(R.id.viewSpeedTestAvgDown);
		}

		if (this.txtTestSpeedBurstAvgUp == null) {
			this.txtTestSpeedBurstAvgUp = (TextView) this
					.findViewById(R.id.viewSpeedTestBurstAvgUp);
		}

		if (this.txtTestSpeedBurstAvgDown == null) {
			this.txtTestSpeedBurstAvgDown = (TextView) this
					.findViewById(R.id.viewSpeedTestBurstAvgDown);
		}

		if (this.txtTestResults == null) {
			this.txtTestResults = (TextView) this
					.findViewById(R.id.viewSpeedTestResults);
		}

		// store a reference to the close button
		if (this.btnClose == null) {
			this.btnClose = (Button) this
					.findViewById(R.id.viewSpeedTestClose);
		}

		// store reference to email test results button
		if (this.btnEmailTest == null) {
			this.btnEmailTest = (Button) this
					.findViewById(R.id.viewSpeedTestEmail);
		}

		// Set app versioning variables
		MmgAppSettings.MAIN_MANUFACTURER = android.os.Build.MANUFACTURER
				.toLowerCase().trim();
		// Each value is lowercased and trimmed before it goes into the static settings, so later
		// comparisons see a single form, for example " Acme " becomes "acme".
		MmgAppSettings.MAIN_PACKAGE = this.getPackageName().toLowerCase()
				.trim();
		MmgAppSettings.MAIN_PRODUCT = android.os.Build.PRODUCT.toLowerCase()
				.trim();
		MmgAppSettings.MAIN_MODEL = android.os.Build.MODEL.toLowerCase().trim();
		MmgAppSettings.MAIN_DEVICE = android.os.Build.DEVICE.toLowerCase()
				.trim();
		MmgAppSettings.MAIN_BRAND = android.os.Build.BRAND.toLowerCase().trim();

		// Initialize the settings object with our resources entries
		MmgAppSettings.SetAppSettings(this.getResources(), R.string.mmgUrl,
				R.string.trial, R.string.googleVer, R.string.amazonVer,
				R.string.rimVer, R.string.nookVer, R.string.googleUrl,
				R.string.amazonUrl, R.string.rimUrlPlayBook,
				R.string.rimUrlZ10, R.string.nookUrl, R.string.twitterUrl,
				R.string.facebookUrl, R.string.zazzleUrl, R.string.nst_app_name);
		MmgAppSettings.GetFullVersionUrl(this);

		// Load up ad views
		if (this.adView == null) {
			// Get the main ads layout entry
			LinearLayout parent = (LinearLayout) this
					.findViewById(R.id.mainAdVert);

			// Check if we are an ad laden app
			if (MmgAppSettings.TRIAL) {
				// Show ad layout
				parent.setVisibility(View.VISIBLE);

				// Find and store good reference
				this.adView = (AdView) this.findViewById(R.id.ad);

				// Find and store good amz reference
				this.amzAdView = (AdLayout) this.findViewById(R.id.amzAd);

				// Get the adlayout pointer
				this.adViewLayout = (LinearLayout) this
						.findViewById(R.id.ad_view);

				// Get the amz ad adayout pointer
				this.amzAdViewLayout = (LinearLayout) this
						.findViewById(R.id.amz_ad_view);

				// Create the ad listener object to be used later on
				this.mmgAdListener = new MmgAdMobListener(AppConfig.AM_AD_ID,
						this.adView, AppConfig.AMZ_AD_ID, this.amzAdView,
						this.getApplicationContext(), this.adViewLayout,
						this.amzAdViewLayout);
			} else {
				// Hide ad layout
				parent.setVisibility(View.GONE);
			}
		}

		// Output our app settings
		Log.i(this.logKey, MmgAppSettings.ToString());

		// Load the speed test data in the background
		this.RefreshViews();
	}

	/**
	 * Starts a new background load on each call. The worker shows the progress dialog and reads
	 * the file name stored under "viewtestfilename". It then posts either the label values or an
	 * error message, and hides the dialog in every branch.
	 */
	public void RefreshViews() {
		this.wkr = new MmgViewSpeedTestActivityWorkerThread(this);
		this.wkr.start();
	}

	/**
	 * Called directly from the worker thread, not through handler, before the label update is
	 * posted.
	 */
	public void SetTestStats(ServerTestEntry ts) {
		this.testStats = ts;
	}

	/**
	 * These label setters change views, so the worker calls them only from runnables posted to
	 * handler.
	 */
	public void SetAlias(String s) {
		this.txtTestAlias.setText(s);
	}

	public void SetTimeStamp(String s) {
		this.txtTestTimeStamp.setText(s);
	}

	public void SetAvgSpeedUp(String s) {
		this.txtTestSpeedAvgUp.setText(s);
	}

	public void SetAvgSpeedDown(String s) {
		this.txtTestSpeedAvgDown.setText(s);
	}

	public void SetMaxSpeedUp(String s) {
		this.txtTestSpeedBurstAvgUp.setText(s);
	}

	public void SetMaxSpeedDown(String s) {
		this.txtTestSpeedBurstAvgDown.setText(s);
	}

	public void SetTestResults(String s) {
		this.txtTestResults.setText(s);
	}

	public void ClickViewSpeedTestClose(View v) {
		this.Log("ClickViewSpeedTestClose");

		// Ending the activity reaches onDestroy, which releases the ad listener.
		this.finish();
	}

	public void ClickViewSpeedTestEmail(View v) {
		this.Log("ClickViewSpeedTestEmail");

		// Send the email after confirm
		this.ShowEmailPrompt(
				"Do you want to email a copy of this speed test result?",
				"Question", this.testStats);
	}

	public void ShowEmailPrompt(String message, String title,
			ServerTestEntry testStats) {
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setButton(AlertDialog.BUTTON_POSITIVE, "Ok",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With no entry loaded, Ok closes the dialog and nothing is sent.
						if (testStats != null) {
							// Create the intent
							String subj = "Network Speed Test Results";
							String msg = "Network Speed Test Results:\n\n";
							msg += testStats.toString();

							// ACTION_SEND with type text/plain, wrapped in a chooser, lets the
							// user pick any app that accepts plain text shares.
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");

							// Add data to the intent, the receiving app will
							// decide
							// what to do with it.
							intent.putExtra(Intent.EXTRA_EMAIL, "");
							intent.putExtra(Intent.EXTRA_SUBJECT, subj);
							intent.putExtra(Intent.EXTRA_TEXT, msg);
							startActivity(Intent.createChooser(intent,
									"Send Email"));
						}
					}
				});
		// No only dismisses the dialog.
		alert.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		alert.setIcon(R.drawable.ic_launcher);
		alert.show();
	}

	public void ShowProgDialog() {
		// Each call builds a new dialog and replaces the stored reference.
		this.prog = new ProgressDialog(this);
		this.prog.setMessage("Loading speed test data...");
		this.prog.setTitle("Notice!");
		this.prog.show();
	}

	public void HideProgDialog() {
		// Guards against a hide call before any dialog was shown.
		if (this.prog != null) {
			this.prog.dismiss();
		}
	}

	/**
	 * One-button notice; the worker uses it for file and read errors.
	 */
	public void ShowMessage(String message, String title) {
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setButton(AlertDialog.BUTTON_POSITIVE, "Ok",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		alert.setIcon(R.drawable.ic_launcher);
		alert.show();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onPause() {
		// Notify ad listener
		if (this.mmgAdListener != null) {
			this.mmgAdListener.Pause();
		}

		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Notify ad listener
		if (this.mmgAdListener != null) {
			this.mmgAdListener.Destroy();
		}

		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Notify ad listener
		if (this.mmgAdListener != null) {
			this.mmgAdListener.Resume();
		}

		super.onResume();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	// Logs the message only when logging is enabled
	private void Log(String s) {
		// Calls go through LOGGING so that debug output stays off unless AppConfig enables it.
		if (MmgViewSpeedTestActivity.LOGGING) {
			Log.i(this.logKey, s);
		}
	}
}
