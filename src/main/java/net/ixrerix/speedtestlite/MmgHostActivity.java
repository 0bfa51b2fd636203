/*
 * Shows a screen that offers hosting information. onCreate loads the layout, writes lowercased
 * device identity strings into static fields of MmgAppSettings, and loads the app settings from
 * string resources. Ad views are set up only when those settings mark the build as a trial. The
 * email and web handlers each open a confirmation dialog whose Ok button starts an email chooser
 * or a browser view intent, and the close handler finishes the activity. The pause, resume and
 * destroy callbacks pass through to the ad listener when one was created.
 */
package net.ixrerix.speedtestlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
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

public class MmgHostActivity extends Activity
{
	/**
	 * Static, so it is shared by every instance. It is overwritten from AppConfig.LOGGING in each
	 * onCreate, and until then it is false, so Log prints nothing.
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
	private Button btnClose = null;
	@SuppressWarnings("unused")
	private TextView txtTitle = null;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mmg_host_activity);
        setTitle(R.string.app_name_host);

        // Copied before any Log call in this instance, so the handlers below see the configured
        // value.
        LOGGING = AppConfig.LOGGING;
        
		// All these fields start null on a fresh instance, so each lookup runs once per creation.
		if (this.context == null)
		{
			this.context = this.getBaseContext();
		}
		
		if (this.mInflater == null)
		{
			this.mInflater = this.getLayoutInflater();
		}
		
		if (this.handler == null)
		{
			this.handler = new Handler();
		}
		
		if (this.btnClose == null)
		{
			this.btnClose = (Button)this.findViewById(R.id.helpClose);
		}

		if (this.txtTitle == null)
		{
			this.txtTitle = (TextView)this.findViewById(R.id.helpEntryTitle);
		}
		
		// The Build values are lowercased and trimmed before they go into static fields.
		// MmgMainMenuActivity writes the same fields with the same values, so whichever activity
		// is created last leaves identical data.
		MmgAppSettings.MAIN_MANUFACTURER = Build.MANUFACTURER.toLowerCase().trim();
		MmgAppSettings.MAIN_PACKAGE = this.getPackageName().toLowerCase().trim();
		MmgAppSettings.MAIN_PRODUCT = Build.PRODUCT.toLowerCase().trim();
		MmgAppSettings.MAIN_MODEL = Build.MODEL.toLowerCase().trim();
		MmgAppSettings.MAIN_DEVICE = Build.DEVICE.toLowerCase().trim();
		MmgAppSettings.MAIN_BRAND = Build.BRAND.toLowerCase().trim();

		// Only resource ids are passed, and they are resolved against getResources().
		// MmgAppSettings.TRIAL is read only after this call.
		MmgAppSettings.SetAppSettings(this.getResources(),							//Settings
		  								R.string.mmgUrl,							//Settings
		  								R.string.trial,								//Settings
		  								R.string.googleVer,							//Settings
		  								R.string.amazonVer,							//Settings
		  								R.string.rimVer,							//Settings
		  								R.string.nookVer,							//Settings
		  								R.string.googleUrl,							//Settings
		  								R.string.amazonUrl,							//Settings
  								  R.string.rimUrlPlayBook,							//Settings
  								  R.string.rimUrlZ10,								//Settings
		  								R.string.nookUrl,							//Settings
		  								R.string.twitterUrl,						//Settings
		  								R.string.facebookUrl,						//Settings
		  								R.string.zazzleUrl, 						//Settings
		  								R.string.nst_app_name);						//Settings

		MmgAppSettings.GetFullVersionUrl(this);
		
	    // The trial branch shows the ad container and hands both ad networks' views and their
	    // layouts to MmgAdMobListener. The other branch hides the container with GONE, which
	    // removes it from layout, and leaves mmgAdListener null, which the lifecycle null checks
	    // rely on.
	    if (this.adView == null)
		{
			LinearLayout parent = ((LinearLayout)this.findViewById(R.id.mainAdVert));
			if (MmgAppSettings.TRIAL == true)
			{
		    	parent.setVisibility(View.VISIBLE);
		    	
				adView = (AdView)findViewById(R.id.ad);
				amzAdView = (AdLayout)findViewById(R.id.amzAd);
				adViewLayout = ((LinearLayout)this.findViewById(R.id.ad_view));
				amzAdViewLayout = ((LinearLayout)this.findViewById(R.id.amz_ad_view));
				mmgAdListener = new MmgAdMobListener(AppConfig.AM_AD_ID, adView, AppConfig.AMZ_AD_ID, amzAdView, this.getApplicationContext(),
						adViewLayout, amzAdViewLayout);
			}
			else
			{
		    	parent.setVisibility(View.GONE);
			}
			
		}
	    
		// Goes straight to android.util.Log, so it prints even when LOGGING is false, unlike the
		// private Log helper.
		Log.i(logKey, MmgAppSettings.ToString());
    }

	public void ClickHostEmail(View view)
	{
		this.Log("ClickHostEmail");
		
		String msg = "Do you want to show an email template with the information you requested?";
		
		String capt = "Question!";
		
		// show() returns at once, so this handler ends before the user answers.
		this.ShowEmailPrompt(msg, capt);		
	}
	
	public void ClickHostWeb(View view)
	{
		this.Log("ClickHostWeb");

		String msg = "Do you want to visit the Sample Studio home page? Network Speed Test hosting information can be found under the 'Products' page.";
		
		String capt = "Question!";
		
		this.ShowWebPrompt(msg, capt);
	}

	public void ClickHostClose(View view)
	{
		this.Log("ClickHostClose");
		this.finish();
	}

	/**
	 * Ok starts an ACTION_VIEW intent for a fixed web address. No has an empty listener, so the
	 * dialog only closes.
	 */
	public void ShowWebPrompt(String message, String title)
	{
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle(title);
		alert.setMessage(message);

		alert.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				Intent myIntent = new Intent( Intent.ACTION_VIEW, Uri.parse("http://www.samplestudio.example"));
				startActivity(myIntent);

			}
		});
		
		alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				
			}
		});

		alert.setIcon(R.drawable.ic_launcher);		
		alert.show();
	}

	/**
	 * Ok builds a plain-text ACTION_SEND intent with a fixed subject and body.
	 */
	public void ShowEmailPrompt(String message, String title)
	{
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle(title);
		alert.setMessage(message);

		alert.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				/* Create the Intent */
				String subj = "Network Speed Test Hosting Information";
				String msg = "Network Speed Test Hosting Information:\n\n";

				msg += "Information on downloading and installing a Network Speed Test Server can be found at http://www.samplestudio.example.\n";

				final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

				emailIntent.setType("text/plain");
				emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, subj);
				emailIntent.putExtra(Intent.EXTRA_TEXT, msg);

				/* Send it off to the Activity-Chooser */
				startActivity(Intent.createChooser(emailIntent, "Send Email"));

			}
		});
		
		alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				
			}
		});

		alert.setIcon(R.drawable.ic_launcher);
		
		alert.show();	
	}

	@Override
    public void onStart()
    {
        super.onStart();
    }
	   
	    /**
	     * Called when the device configuration changes while the activity is running.
	     *
	     * @param newConfig The new device configuration.
	     */
	    @Override
	    public void onConfigurationChanged(Configuration newConfig)
	    {
	        super.onConfigurationChanged(newConfig);
	    }
	  
	    /**
	     * Pauses the ads before the activity is paused.
	     * 
	     * @see #onDestroy
	     */
	    @Override
	    public void onPause()
	    {
			// mmgAdListener is null outside trial builds, hence the check. The same check guards
			// onResume and onDestroy.
			if (this.mmgAdListener != null) this.mmgAdListener.Pause();

			super.onPause();
	    }
	
	    /**
	     * Releases the ads before the activity is destroyed.
	     * 
	     * @see #onPause
	     */
	    @Override
	    public void onDestroy()
	    {
			if (this.mmgAdListener != null) this.mmgAdListener.Destroy();

			super.onDestroy();
	    }
	
	  
	    /**
	     * Resumes the ads before the activity is resumed.
	     * 
	     * @see #onStart
	     */
	    @Override
	    public void onResume()
	    {
			if (this.mmgAdListener != null) this.mmgAdListener.Resume();
				  
			super.onResume();
	 
	    }

	    @Override
	    public void onLowMemory()
	    {
	        super.onLowMemory();
	    }
	
	  
	/**
	 * Log the message to the console when logging is enabled
	 */
	private void Log(String s)
	{
		// Messages are dropped unless LOGGING was enabled by onCreate.
		if (LOGGING)
		{
			Log.i(logKey, s);
		}
	}

}
