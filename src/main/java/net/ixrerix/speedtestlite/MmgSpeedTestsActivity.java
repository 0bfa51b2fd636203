/*
 * Shows the saved speed test entries and sends each row's delete, run or view button through a
 * confirmation dialog to its own background worker thread. onCreate binds the views, fills the
 * shared static app settings with device and package details, builds ads only when
 * MmgAppSettings.TRIAL is set, and then starts a worker that loads the list. Worker threads reach
 * the UI through the public handler and the activity's progress dialog, entries, PrepList and
 * ShowMessage methods. The static cApp reference is set at the end of onCreate and cleared in
 * onDestroy. The prompt callbacks pass cApp to their workers as the owner.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.device.ads.AdLayout;
import com.google.android.gms.ads.AdView;
import com.pelrirel.ads.MmgAdMobListener;
import com.pelrirel.app.MmgAppSettings;

import java.util.ArrayList;

public class MmgSpeedTestsActivity extends Activity implements View.OnClickListener {
	// Debug variables.
	public static boolean LOGGING = false;
	/**
	 * Holds this activity from the end of onCreate until onDestroy and is null otherwise; the
	 * dialog callbacks hand it to the delete, run and view workers.
	 */
	public static MmgSpeedTestsActivity cApp = null; // Static application reference.
	// Ad mob and Amazon ad variables.
	private AdView adView = null;
	private AdLayout amzAdView = null; // Amazon Ad view.
	private LinearLayout adViewLayout = null;
	private LinearLayout amzAdViewLayout = null; // Amazon Ad view layout.
	private MmgAdMobListener mmgAdListener = null;
	private String logKey = "App";
	private LayoutInflater mInflater = null;
	private Context context = null;
	/**
	 * Created on the UI thread in onCreate, so Runnables that worker threads post to it run on the
	 * UI thread, where views and dialogs may be touched.
	 */
	public Handler handler = null;
	private Button btnNewTest = null;
	private Button btnClose = null;
	private EditText txtFilter = null;
	private ProgressDialog prog = null;
	private TextView txtListHeader = null;
	/**
	 * There is one field per worker kind; starting a new worker replaces the reference and does
	 * not check whether the previous thread is still running.
	 */
	private MmgSpeedTestsActivityWorkerThread wkr = null;
	private MmgSpeedTestsActivityDelWorkerThread delWkr = null;
	private MmgSpeedTestsActivityViewWorkerThread viewWkr = null;
	private MmgSpeedTestsActivityRunWorkerThread runWkr = null;
	private ListView lView = null;
	private MmgSpeedTestsActivityIconicAdapter iAdapter = null;
	/**
	 * Stays null until SetEntries is called; PrepList dereferences it, so SetEntries must come
	 * first.
	 */
	private ArrayList<ServerTestEntry> entries = null;
	private MmgSpeedTestsActivityTextWatcher mtw = null;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mmg_speed_tests_activity);
        setTitle(R.string.app_name_speed_tests);
        // The logging flag is copied from AppConfig on every create, and the private Log helper
        // reads it.
        LOGGING = AppConfig.LOGGING;
        // Perform data initialization.
        if (context == null) {
			context = getBaseContext();
		}
		if (mInflater == null) {
			mInflater = this.getLayoutInflater();
		}   	
		if (handler == null) {
			handler = new Handler();
		}
		if (btnNewTest == null) {
			btnNewTest = (Button)findViewById(R.id.speedTestsNewTest);
		}
		if (btnClose == null) {
			btnClose = (Button)findViewById(R.id.speedTestsClose);
		}
		if (txtListHeader == null) {
			txtListHeader = (TextView)findViewById(R.id.speedTestsListHeader);
		}
		if (lView == null) {
			lView = (ListView)findViewById(R.id.aList);		
		}       
        if (mtw == null) {
        	// The watcher is given the list view and then registered on the search box, so every
        	// edit of the filter text is passed to an object that holds the list.
        	mtw = new MmgSpeedTestsActivityTextWatcher(lView);
        }
        if (txtFilter == null) {
        	txtFilter = (EditText)findViewById(R.id.speedTestsSearchBox);
			txtFilter.addTextChangedListener(mtw);			
        }
        // Set application settings.
		MmgAppSettings.MAIN_MANUFACTURER = Build.MANUFACTURER.toLowerCase().trim();
		MmgAppSettings.MAIN_PACKAGE = this.getPackageName().toLowerCase().trim();
		MmgAppSettings.MAIN_PRODUCT = Build.PRODUCT.toLowerCase().trim();
		MmgAppSettings.MAIN_MODEL = Build.MODEL.toLowerCase().trim();
		MmgAppSettings.MAIN_DEVICE = Build.DEVICE.toLowerCase().trim();
		MmgAppSettings.MAIN_BRAND = Build.BRAND.toLowerCase().trim();
		MmgAppSettings.SetAppSettings(getResources(),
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
		// In a non-trial build the ad container is hidden and mmgAdListener stays null, so the
		// lifecycle methods below skip their ad calls.
		if (adView == null) {
			LinearLayout parent = (LinearLayout)findViewById(R.id.mainAdVert);
			if (MmgAppSettings.TRIAL) {
				parent.setVisibility(View.VISIBLE);
				adView = (AdView)findViewById(R.id.ad);
				amzAdView = (AdLayout)findViewById(R.id.amzAd);
				adViewLayout = (LinearLayout)findViewById(R.id.ad_view);
				amzAdViewLayout = (LinearLayout)findViewById(R.id.amz_ad_view);
				mmgAdListener = new MmgAdMobListener(AppConfig.AM_AD_ID,
						adView,
						AppConfig.AMZ_AD_ID,
						amzAdView,
						getApplicationContext(),
						adViewLayout,
						amzAdViewLayout);		
			} else {
				parent.setVisibility(View.GONE);
			}
		}
		Log.i(logKey, MmgAppSettings.ToString());
		cApp = this;
		// A fresh background load starts on every create, including a recreate after the system
		// destroys the activity.
		RefreshList();
    }
    
    // Receives speed test file name to view.
    public void StartViewSpeedTestActivity(String fileName) {
    	// The file name goes into private preferences under "viewtestfilename", and commit writes
    	// it synchronously, so the value is stored before the view activity is started.
    	SharedPreferences prefs = this.getSharedPreferences(AppConfig.PREFS_KEY, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		MmgMainMenuActivity.sLog("Found test stats file name: " + fileName);
		editor.putString("viewtestfilename", fileName);
		editor.commit();
		Intent intent = new Intent(this, MmgViewSpeedTestActivity.class);
		startActivity(intent);
    }
    
    // Create a speed test.
    public void ClickSpeedTestsNewTest(View v) {
    	Log("ClickSpeedTestsNewTests");
    	// Store intents keys for new test in preferences for later retrieval.
		SharedPreferences prefs = this.getSharedPreferences(AppConfig.PREFS_KEY, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("runtestflag", MmgRunSpeedTestActivity.TEST_RUN_NEW);
		editor.remove("runtestreg");
		editor.remove("runtesttype");
		editor.remove("runtestloc");
		editor.remove("runtestgps");
		editor.putBoolean("runtestgpsavail", ServerTestRunner.canGetLocation(this));
		editor.commit();    	
    	// Start activity.
		Intent intent = new Intent(this, MmgRunSpeedTestActivity.class);
		startActivity(intent);     	
    }
    
    // Close.
    public void ClickSpeedTestsClose(View v) {
    	Log("ClickSpeedTestsClose");
    	finish();
    }
    
    // Show progress dialog with loading display message.
	public void ShowProgDialogLoading() {
		// Each ShowProgDialog method builds a new dialog and overwrites prog, so HideProgDialog
		// can dismiss only the one shown most recently.
		prog = new ProgressDialog(this);
		prog.setMessage("Loading recent speed test data...");
        prog.setTitle("Notice!");
		prog.show();
	}
	
	// Show progress dialog with deleting display message.
	public void ShowProgDialogDeleting() {
		prog = new ProgressDialog(this);
		prog.setMessage("Deleting selected speed test data...");
        prog.setTitle("Notice!");
		prog.show();
	}
	
	// Show progress dialog with viewing display message.
	public void ShowProgDialogViewing() {
		prog = new ProgressDialog(this);
		prog.setMessage("Viewing selected speed test data...");
        prog.setTitle("Notice!");
		prog.show();
	}

	// Show progress dialog with running display message.
	public void ShowProgDialogRunning() {
		prog = new ProgressDialog(this);
		prog.setMessage("Running selected speed test...");
        prog.setTitle("Notice!");
		prog.show();
	}
	
	// Hide the progress dialog.
	public void HideProgDialog() {
		// The null check covers a call made before any dialog was shown; prog is not cleared
		// afterwards, so a later call dismisses the same dialog again.
		if (prog != null) {
			prog.dismiss();
		}
	}
    
    public ArrayList<ServerTestEntry> GetEntries() {
    	// Returns the activity's own list object, so callers that change it also change what
    	// PrepList will show.
    	return entries;
    }
    
    public void SetEntries(ArrayList<ServerTestEntry> ste) {
    	entries = ste;
    }
    
    // Show message.
    public void ShowMessage(String message, String title) {
    	// The Ok listener is empty because pressing an AlertDialog button already dismisses the
    	// dialog.
    	AlertDialog alert = new AlertDialog.Builder(this).create();
    	alert.setTitle(title);
    	alert.setMessage(message);
    	alert.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {}
		});
    	alert.setIcon(R.drawable.ic_launcher);
    	alert.show();
    }
    
    // Show prompt to delete a server entry.
    public void ShowDeletePrompt(String message, String title, final MmgButtonAction action) {
    	AlertDialog alert = new AlertDialog.Builder(this).create();
    	alert.setTitle(title);
    	alert.setMessage(message);
    	alert.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			// Before the delete worker starts, the action kind and its entry are checked
    			// again; Cancel just closes the dialog.
    			if (action != null && action.getAction() == MmgButtonAction.MmgActionTypes.DELETE
    					&& action.getTestStats() != null) {
    				delWkr = new MmgSpeedTestsActivityDelWorkerThread(cApp, action.getTestStats());
    				delWkr.start();    				
    			}
    		}
    	});
    	alert.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {}
		});
    	alert.setIcon(R.drawable.ic_launcher);
    	alert.show();
    }
    
    // Show prompt to run a new speed test.
    public void ShowRunPrompt(String message, String title, final MmgButtonAction action) {
    	AlertDialog alert = new AlertDialog.Builder(this).create();
    	alert.setTitle(title);
    	alert.setMessage(message);
    	alert.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			// The worker starts only for a RUN action that carries an entry.
    			if (action != null && action.getAction() == MmgButtonAction.MmgActionTypes.RUN
    					&& action.getTestStats() != null) {
    				runWkr = new MmgSpeedTestsActivityRunWorkerThread(cApp, action.getTestStats());
    				runWkr.start();
    			}
    		}
    	});
    	alert.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {}
		});
    	alert.setIcon(R.drawable.ic_launcher);
    	alert.show();
    }
     
    // Show prompt to view a speed test.
    public void ShowViewPrompt(String message, String title, final MmgButtonAction action) {
    	AlertDialog alert = new AlertDialog.Builder(this).create();
    	alert.setTitle(title);
    	alert.setMessage(message);
    	alert.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			// The worker starts only for a VIEW action that carries an entry.
    			if (action != null && action.getAction() == MmgButtonAction.MmgActionTypes.VIEW
    					&& action.getTestStats() != null) {
    				viewWkr = new MmgSpeedTestsActivityViewWorkerThread(cApp, action.getTestStats());
    				viewWkr.start();
    			}
    		}
    	});
    	alert.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {}
		});
    	alert.setIcon(R.drawable.ic_launcher);
    	alert.show();
    }
    
    // Refresh the list.
    public void RefreshList() {
    	// Each call starts a separate loader thread with this activity as its owner.
    	wkr = new MmgSpeedTestsActivityWorkerThread(this);
		wkr.start();    	
    }
    
    // Prepare list of previous server entries and response times.
    public void PrepList() {
    	Log("PrepList");
    	// Clears the adapter's static EMPTY flag; onClick ignores every tap while that flag is
    	// true.
    	MmgSpeedTestsActivityIconicAdapter.EMPTY = false;
    	iAdapter = new MmgSpeedTestsActivityIconicAdapter(
    			context,
    			R.layout.mmg_speed_tests_activity_row,
				entries.toArray(),
				this.mInflater,
				this);	
		// The adapter gets an Object array copied from entries, so later changes to the list
		// appear only after PrepList runs again.
		lView.setAdapter(iAdapter);
		// The list itself takes no clicks or item focus; taps are handled in onClick below, which
		// reads the MmgButtonAction tag of the clicked view.
		lView.setClickable(false);
		lView.setItemsCanFocus(false);
		lView.setDividerHeight(1);
		lView.setFastScrollEnabled(false);
		lView.setAnimationCacheEnabled(false);
		lView.setScrollingCacheEnabled(false);
		lView.invalidate();
		// With three entries the header reads "Recent Speed Tests (3 Entries)".
		txtListHeader.setText("Recent Speed Tests (" + entries.size() + " Entries)");    	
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
        // The ad listener exists only in a trial build; it is paused before the superclass call
        // and resumed before super.onResume.
        if(mmgAdListener != null) {
			mmgAdListener.Pause();
		}
        super.onPause();
    }

    @Override
    public void onDestroy() {
    	// Ads are destroyed first, and cApp is cleared after super.onDestroy, so workers started
    	// from prompts after this point get a null owner.
    	if (mmgAdListener != null) {
			mmgAdListener.Destroy();
		}
    	super.onDestroy();        
        // Perform actual data clean up.
        cApp = null;
    }

    @Override
    public void onResume() {
        if (mmgAdListener != null) {
			mmgAdListener.Resume();
		}
        super.onResume();
    }

    @Override
    public void onLowMemory() {
    	super.onLowMemory();  	
    }
    
	@Override
	public void onClick(View v) {
		// Taps are ignored while the adapter's static EMPTY flag is set.
		if (!MmgSpeedTestsActivityIconicAdapter.EMPTY) {			
			if (v != null) {
				// The view's tag must be a MmgButtonAction; any other tag type makes this cast
				// throw a ClassCastException.
				MmgButtonAction btnAction = (MmgButtonAction)v.getTag();
				if (btnAction != null) {
					ServerTestEntry testStats = btnAction.getTestStats();
					if (testStats != null) {
						// Check if it's a delete, run or view action.
						if (btnAction.getAction() == MmgButtonAction.MmgActionTypes.DELETE) {
							MmgMainMenuActivity.sLog("Found button action: DELETE");
							String message = "Are you sure you want to delete this nst data file?";
							String title = "Question!";
							ShowDeletePrompt(message, title, btnAction);
						} else if (btnAction.getAction() == MmgButtonAction.MmgActionTypes.RUN) {
							MmgMainMenuActivity.sLog("Found button action: RUN");
							String message = "Do you want to run a new speed test with this configuration?";
							String title = "Question!";
							ShowRunPrompt(message, title, btnAction);
						} else if (btnAction.getAction() == MmgButtonAction.MmgActionTypes.VIEW) {
							MmgMainMenuActivity.sLog("Found button action: VIEW");
							String message = "Do you want to view this speed test's results?";
							String title = "Question!";
							ShowViewPrompt(message, title, btnAction);
						}
					} else {
						String message = "There was an error processing your request, please try again.";
	    				String title = "Error!";
	    				ShowMessage(message, title);		
					}
				} else {
					String message = "There was an error processing your request, please try again.";
    				String title = "Error!";
    				ShowMessage(message, title);
				}
			} else {
				String message = "There was an error processing your request, please try again.";
				String title = "Error!";
				ShowMessage(message, title);
			}
		}
	}
	
	// Logging method.
	private void Log(String s) {
		// Messages are written only when LOGGING was true at onCreate.
		if (LOGGING) {
			Log.i(logKey, s);
		}
	}
}
