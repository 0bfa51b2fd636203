/*
 * Sets up a screen with the main-menu layout, copies device and package details into the static
 * fields of MmgAppSettings, loads app settings from string resources and then decides whether to
 * show the ad strip. In trial mode one MmgAdMobListener is built around the Google and Amazon ad
 * views and their wrapping layouts, and the pause, resume and destroy callbacks are passed on to
 * it. Outside trial mode the ad container is hidden and no listener is created, so each lifecycle
 * forward is guarded by a null check.
 */
package net.ixrerix.speedtestlite;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.amazon.device.ads.AdLayout;
import com.google.android.gms.ads.AdView;
import com.pelrirel.ads.MmgAdMobListener;
import com.pelrirel.app.MmgAppSettings;

public class MmgBlankActivity extends Activity {
	
	/**
	 * Static, so every instance and any class reading MmgBlankActivity.LOGGING sees the value last
	 * copied from AppConfig in onCreate.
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

	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mmg_main_menu_activity);
        setTitle(R.string.nst_app_name);
        
        LOGGING = AppConfig.LOGGING; //flag for debugging or any branched logic

        //get the context
  		if (context == null) {
  			// On a fresh instance these fields start null, so each guard passes and the field is
  			// filled once.
  			context = getBaseContext();
  		}
	
  		//get the inflator
  		if (mInflater == null) {
	  		mInflater = getLayoutInflater();
  		}
  		
  		//get a handler incase we wish to update the UI or a progress dialog
  		if (handler == null) {
  			handler = new Handler();
  		}
  		
  		//load local and app settings
  		MmgAppSettings.MAIN_MANUFACTURER = Build.MANUFACTURER.toLowerCase().trim();
  		// Like the manufacturer line above, each value is lowercased and trimmed before it is
  		// stored, e.g. "Samsung" becomes "samsung".
  		MmgAppSettings.MAIN_PACKAGE = getPackageName().toLowerCase().trim();
  		MmgAppSettings.MAIN_PRODUCT = Build.PRODUCT.toLowerCase().trim();
  		MmgAppSettings.MAIN_MODEL = Build.MODEL.toLowerCase().trim();
  		MmgAppSettings.MAIN_DEVICE = Build.DEVICE.toLowerCase().trim();
  		MmgAppSettings.MAIN_BRAND = Build.BRAND.toLowerCase().trim();

  		//set the saved app settings
  		MmgAppSettings.SetAppSettings(getResources(), R.string.mmgUrl, R.string.trial, R.string.googleVer, 
  				R.string.amazonVer, R.string.rimVer, R.string.nookVer, R.string.googleUrl, R.string.amazonUrl,
  				R.string.rimUrlPlayBook, R.string.rimUrlZ10, R.string.nookUrl, R.string.twitterUrl, R.string.facebookUrl,
  				R.string.zazzleUrl, R.string.nst_app_name);
  		
  		//if we are a trial version of the app then load ads
  		MmgAppSettings.GetFullVersionUrl(this);
  		
        //setup of ad integration
        if (adView == null) {
            // TRIAL is read only after the settings calls above have run, so the ad decision
            // reflects whatever those calls left in MmgAppSettings.
            LinearLayout parent = (LinearLayout) findViewById(R.id.mainAdVert);
            
            if (MmgAppSettings.TRIAL) {
            	parent.setVisibility(View.VISIBLE);
            	adView = (AdView)this.findViewById(R.id.ad);
            	amzAdView = (AdLayout)this.findViewById(R.id.amzAd);
            	adViewLayout = (LinearLayout)this.findViewById(R.id.ad_view);
            	amzAdViewLayout = (LinearLayout)this.findViewById(R.id.amz_ad_view);
            	// The listener gets both providers' ids, views and layouts plus the application
            	// context, and it is the only object the lifecycle methods forward to.
            	mmgAdListener = new MmgAdMobListener(AppConfig.AM_AD_ID, adView, 
            			AppConfig.AMZ_AD_ID, amzAdView,
            			this.getApplicationContext(), 
            			adViewLayout, amzAdViewLayout);
            } else {
            	parent.setVisibility(View.GONE);
            }
        }
        
        // Logs the collected settings regardless of LOGGING, unlike the private Log helper.
        Log.i(logKey, MmgAppSettings.ToString());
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
        // Ads are paused before the superclass call and resumed before super.onResume; the
        // listener exists only in trial mode.
        if (mmgAdListener != null) {
        	mmgAdListener.Pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mmgAdListener != null) {
        	mmgAdListener.Destroy();
        }    	
        super.onDestroy();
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
    
    //HELPER METHODS
    
    private void Log(String s) {
    	if (LOGGING) {
    		Log.i(logKey, s);
    	}
    }
}
