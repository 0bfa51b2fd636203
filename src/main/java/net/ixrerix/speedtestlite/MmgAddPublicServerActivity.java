/*
 * Shows the public speed-test servers and lets the user register one of them. onCreate binds the
 * views, records device and package details in the static settings, and sets up ads only in trial
 * mode. It then calls RefreshList, which starts a worker thread that fetches the list, passes it
 * back through SetEntries and posts PrepList to build the adapter on the main thread. A tap on a
 * row reaches onClick, which starts a registration thread with the row's tagged server. The static
 * cApp and the public handler let worker threads and other classes reach this instance.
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
import android.widget.ListView;

import com.amazon.device.ads.AdLayout;
import com.google.android.gms.ads.AdView;
import com.pelrirel.ads.MmgAdMobListener;
import com.pelrirel.app.MmgAppSettings;

public class MmgAddPublicServerActivity extends Activity implements View.OnClickListener
{
	public static boolean LOGGING = false;

	/**
	 * Set at the end of onCreate and cleared in onDestroy.
	 */
	public static MmgAddPublicServerActivity cApp = null;	

	private AdView adView = null;
	private AdLayout amzAdView = null;
	private LinearLayout adViewLayout = null;
	private LinearLayout amzAdViewLayout = null;
	private MmgAdMobListener mmgAdListener = null;

	private String logKey = "App";
	
	private LayoutInflater mInflater = null;
	
	private Context context = null;
	
	/**
	 * Created in onCreate on the main thread, so runnables that worker threads post here run on
	 * the UI thread.
	 */
	public Handler handler = null;
	
	private Button btnClose = null;
	private EditText txtFilter = null;
	/**
	 * Holds the most recently created progress dialog; HideProgDialog dismisses only that one.
	 */
	private ProgressDialog prog = null;
    /**
     * Filled by the list worker thread through SetEntries before it posts PrepList, which reads
     * it.
     */
    private ServerRegistrationManager sRegMan = null;
    private MmgAddPublicServerActivityWorkerThread wkr = null;
    private ListView lView = null;
    private MmgAddPublicServerActivityIconicAdapter iAdapter = null;
    private MmgAddPublicServerActivityTextWatcher mtw = null;

	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.mmg_add_public_server_activity);
        setTitle(R.string.app_name_add_public_server);
        
    	LOGGING = AppConfig.LOGGING;

        if (context == null)
        {
        	context = getBaseContext();
        }
        
        if (mInflater == null)
        {
        	mInflater = getLayoutInflater();
        }

        if (handler == null)
        {
        	handler = new Handler();
        }
        
    	if (btnClose == null)
    	{
    		btnClose = (Button) findViewById(R.id.addPublicServerClose);
    	}

		if (lView == null)
		{
			lView = (ListView) findViewById(R.id.aList);
		}
		
		if (mtw == null)
		{
			// Needs lView, so the list lookup above must come first.
			mtw = new MmgAddPublicServerActivityTextWatcher(lView);
		}
		
    	if (txtFilter == null)
    	{
    		txtFilter = (EditText) findViewById(R.id.addPublicServerSearchBox);
    		// The watcher is attached only when the box is first looked up, so typing filters the
    		// list through mtw.
    		txtFilter.addTextChangedListener(mtw);
    	}

		// Device and package values are lowercased and trimmed before they are stored in the
		// shared settings.
		MmgAppSettings.MAIN_MANUFACTURER = android.os.Build.MANUFACTURER.toLowerCase().trim();
		MmgAppSettings.MAIN_PACKAGE = this.getPackageName().toLowerCase().trim();
		MmgAppSettings.MAIN_PRODUCT = android.os.Build.PRODUCT.toLowerCase().trim();
		MmgAppSettings.MAIN_MODEL = android.os.Build.MODEL.toLowerCase().trim();
		MmgAppSettings.MAIN_DEVICE = android.os.Build.DEVICE.toLowerCase().trim();
		MmgAppSettings.MAIN_BRAND = android.os.Build.BRAND.toLowerCase().trim();

		MmgAppSettings.SetAppSettings(getResources(), R.string.mmgUrl, R.string.trial, R.string.googleVer, R.string.amazonVer, 
				R.string.rimVer, R.string.nookVer, R.string.googleUrl, R.string.amazonUrl, R.string.rimUrlPlayBook, 
				R.string.rimUrlZ10, R.string.nookUrl, R.string.twitterUrl, R.string.facebookUrl, R.string.zazzleUrl, R.string.nst_app_name);
		MmgAppSettings.GetFullVersionUrl(this);

		if (adView == null)
		{
			LinearLayout parent = (LinearLayout) findViewById(R.id.mainAdVert);

			// In non-trial mode the ad container is hidden and mmgAdListener stays null, which is
			// why the lifecycle methods check it for null.
			if (MmgAppSettings.TRIAL)
			{
				parent.setVisibility(View.VISIBLE);
				adView = (AdView) findViewById(R.id.ad);
				amzAdView = (AdLayout) findViewById(R.id.amzAd);
				adViewLayout = (LinearLayout) findViewById(R.id.ad_view);
				amzAdViewLayout = (LinearLayout) findViewById(R.id.amz_ad_view);

				mmgAdListener = new MmgAdMobListener(AppConfig.AM_AD_ID, adView, AppConfig.AMZ_AD_ID, amzAdView,
						getApplicationContext(), adViewLayout, amzAdViewLayout);
			}
			else
			{
				parent.setVisibility(View.GONE);
			}
		}
		
		Log.i(logKey, MmgAppSettings.ToString());
		
	    // Assigned before RefreshList starts the worker thread.
	    cApp = this;
	    
	    RefreshList();
	}

    public void ClickAddPublicServerClose(View v)
    {
    	Log("ClickAddPublicServerClose");
		finish();
    }

    public void ShowProgDialogLoading()
    {
		prog = new ProgressDialog(this);
		prog.setMessage("Loading public server list...");
		prog.setTitle("Notice!");
		prog.show();
    }

    public void ShowProgDialogAdding()
    {
		prog = new ProgressDialog(this);
		prog.setMessage("Adding new server registration...");
		prog.setTitle("Notice!");
		prog.show();
    }

    /**
     * Does nothing when no dialog has been created yet.
     */
    public void HideProgDialog()
    {
    	if (prog != null)
    	{
    		prog.dismiss();
    	}
    }
    
    public ServerRegistrationManager GetEntries()
    {
    	return this.sRegMan;
    }
    
    public void SetEntries(ServerRegistrationManager srm)
    {
    	this.sRegMan = srm;
    }

	public void ShowMessage(String message, String title)
	{
		AlertDialog alert = new AlertDialog.Builder(this).create();
	    alert.setTitle(title);
	    alert.setMessage(message);
	    alert.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", 
	    		new DialogInterface.OnClickListener() 
	    		{
	    			public void onClick(DialogInterface dialog, int which) 
	    			{
	    				//do nothing and return to this activity
	    			}
	    		}
	    );
	    alert.setIcon(R.drawable.ic_launcher);
	    alert.show();
	}
	
	public void RefreshList()
	{
		wkr = new MmgAddPublicServerActivityWorkerThread(this);
		wkr.start();
	}

	/**
	 * Must run on the main thread because it touches the ListView, and only after SetEntries has
	 * supplied sRegMan. EMPTY is reset first so that the new adapter's getView re-evaluates it
	 * from the new entries.
	 */
	public void PrepList()
	{
		Log("PrepList");
		MmgAddPublicServerActivityIconicAdapter.EMPTY = false;
		
		iAdapter = new MmgAddPublicServerActivityIconicAdapter(context, R.layout.mmg_add_public_server_activity_row, sRegMan.getServers().toArray(), mInflater, this);
		lView.setAdapter(iAdapter);
		
		// Row taps are handled by the click listeners the adapter sets on each row and text view,
		// not by the list itself.
		lView.setClickable(false);
		lView.setItemsCanFocus(false);

		lView.setDividerHeight(1);
		lView.setFastScrollEnabled(false);

		lView.setAnimationCacheEnabled(false);
		lView.setScrollingCacheEnabled(false);
		lView.invalidate();
	}


	@Override
	public void onStart() 
	{
		super.onStart();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
	    super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onPause() 
	{
		if (mmgAdListener != null)
		{
			mmgAdListener.Pause();
		}
	    super.onPause();
	}

	@Override
	public void onDestroy() 
	{
		if (mmgAdListener != null)
		{
			mmgAdListener.Destroy();
		}
	    super.onDestroy();
		// Clears both static references so the finished activity and its adapter are no longer
		// reachable through them. The refresh post relies on MmgManageServersActivity.cApp being
		// set.
		cApp = null;
		MmgAddPublicServerActivityIconicAdapter.cApp = null;
		MmgManageServersActivity.cApp.handler.post(new Runnable() {public void run() {MmgManageServersActivity.cApp.RefreshList();}});
	}

	@Override
	public void onResume() 
	{
		if (mmgAdListener != null)
		{
			mmgAdListener.Resume();
		}
	    super.onResume();
	}
	
	@Override
	public void onLowMemory()
	{
	    super.onLowMemory();
	}

	public void onClick(View v)
	{
		// Taps are ignored while the adapter shows its placeholder row. Otherwise the tag that the
		// adapter set on the tapped view supplies the server to register on a separate thread.
		if (!MmgAddPublicServerActivityIconicAdapter.EMPTY)
		{
			if (v != null)
			{
				ServerRegistration pubServReg = (ServerRegistration) v.getTag();

				if (pubServReg != null)
				{
					MmgAddPublicServerActivityRegWorkerThread tmp = new MmgAddPublicServerActivityRegWorkerThread(this, pubServReg);
					tmp.start();
				}
				else
				{
					ShowMessage("There was an error processing your request, please try again.", "Error!");
				}
			}
			else
			{
				ShowMessage("There was an error processing your request, please try again.", "Error!");
			}
		}
	}

	/**
	 * Logs only when LOGGING is set, a value onCreate copies from AppConfig.LOGGING.
	 */
	private void Log(String s)
	{
		if (MmgAddPublicServerActivity.LOGGING)
		{
			Log.i(logKey, s);
		}
	}
}
