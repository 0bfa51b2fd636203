/*
 * Shows the main menu. onCreate does the same settings and ad setup as MmgHostActivity, and on the
 * Amazon platform in trial builds it also creates an MmgAmzInterstitial. Each button handler
 * starts an activity for tests, servers, help or hosting, finishes the activity, or opens the
 * options menu. onCreateOptionsMenu builds that menu from the id constants, and
 * onOptionsItemSelected turns each id into an intent or dialog. The static sLog methods give other
 * code logging that obeys the same LOGGING switch.
 */
package net.ixrerix.speedtestlite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.amazon.device.ads.AdLayout;
import com.google.android.gms.ads.AdView;
import com.pelrirel.ads.MmgAdMobListener;
import com.pelrirel.ads.MmgAmzInterstitial;
import com.pelrirel.app.MmgAppSettings;
import com.pelrirel.app.MmgPlatforms;
import com.pelrirel.mkt.MmgRegisterEmail;
import com.pelrirel.mmglibs.MmgMktAppList;

public class MmgMainMenuActivity extends Activity
{
	public static boolean LOGGING = false;

	// Menu Order Variables
	public static final int FULL_VERSION = 0;
	/**
	 * Each id is one more than the previous one: FULL_VERSION 0, SETTINGS 1, FACEBOOK 2, TWITTER
	 * 3, FEEDBACK 4, WEB 5, HELP 6, EMAIL_LIST 7, MORE_APPS 8, PURCHASES 9. They serve as menu
	 * item ids and switch labels, so they must stay distinct.
	 */
	public static final int SETTINGS = FULL_VERSION + 1;
	public static final int FACEBOOK = SETTINGS + 1;
	public static final int TWITTER = FACEBOOK + 1;
	public static final int FEEDBACK = TWITTER + 1;
	public static final int WEB = FEEDBACK + 1;
	public static final int HELP = WEB + 1;
	public static final int EMAIL_LIST = HELP + 1;
	public static final int MORE_APPS = EMAIL_LIST + 1;
	public static final int PURCHASES = MORE_APPS + 1;

	/**
	 * Static because the static sLog methods use it.
	 */
	private static String logKey = "App";
	private AdView adView = null;
	private AdLayout amzAdView = null;
	private LinearLayout adViewLayout = null;
	private LinearLayout amzAdViewLayout = null;
	private MmgAdMobListener mmgAdListener = null;
	private LayoutInflater mInflater = null;
	private Context context = null;
	public Handler handler = null;
	private Button btnTests = null;
	private Button btnServers = null;
	private Button btnHelp = null;
	private Button btnHost = null;
	private Button btnAppMenu = null;
	private Button btnClose = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mmg_main_menu_activity);
		setTitle(R.string.nst_app_name);

		// sLog reads this static flag, so sLog calls made before the first onCreate print nothing.
		LOGGING = AppConfig.LOGGING;

		// All the fields checked below start null on a fresh instance, so each lookup runs once
		// per creation.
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

		if (this.btnTests == null)
		{
			this.btnTests = (Button) this.findViewById(R.id.mainMenuTests);
		}

		if (this.btnServers == null)
		{
			this.btnServers = (Button) this.findViewById(R.id.mainMenuServers);
		}

		if (this.btnHelp == null)
		{
			this.btnHelp = (Button) this.findViewById(R.id.mainMenuHelp);
		}

		if (this.btnHost == null)
		{
			this.btnHost = (Button) this.findViewById(R.id.mainMenuHost);
		}

		if (this.btnAppMenu == null)
		{
			this.btnAppMenu = (Button) this.findViewById(R.id.mainMenuAppMenu);
		}

		if (this.btnClose == null)
		{
			this.btnClose = (Button) this.findViewById(R.id.mainMenuClose);
		}

		// These overwrite the same static MmgAppSettings fields that MmgHostActivity sets, using
		// identical values.
		MmgAppSettings.MAIN_MANUFACTURER = Build.MANUFACTURER.toLowerCase()
				.trim();
		MmgAppSettings.MAIN_PACKAGE = this.getPackageName().toLowerCase()
				.trim();
		MmgAppSettings.MAIN_PRODUCT = Build.PRODUCT.toLowerCase().trim();
		MmgAppSettings.MAIN_MODEL = Build.MODEL.toLowerCase().trim();
		MmgAppSettings.MAIN_DEVICE = Build.DEVICE.toLowerCase().trim();
		MmgAppSettings.MAIN_BRAND = Build.BRAND.toLowerCase().trim();

		// MmgAppSettings.TRIAL and PLATFORM are read only after this call.
		MmgAppSettings.SetAppSettings(this.getResources(), // Settings
				R.string.mmgUrl, // Settings
				R.string.trial, // Settings
				R.string.googleVer, // Settings
				R.string.amazonVer, // Settings
				R.string.rimVer, // Settings
				R.string.nookVer, // Settings
				R.string.googleUrl, // Settings
				R.string.amazonUrl, // Settings
				R.string.rimUrlPlayBook, // Settings
				R.string.rimUrlZ10, // Settings
				R.string.nookUrl, // Settings
				R.string.twitterUrl, // Settings
				R.string.facebookUrl, // Settings
				R.string.zazzleUrl, // Settings
				R.string.nst_app_name); // Settings

		MmgAppSettings.GetFullVersionUrl(this);

		// In a trial build both ad views go to MmgAdMobListener. Otherwise the container is GONE
		// and mmgAdListener stays null, which the lifecycle null checks depend on.
		if (this.adView == null)
		{
			LinearLayout parent = ((LinearLayout) this
					.findViewById(R.id.mainAdVert));
			if (MmgAppSettings.TRIAL == true)
			{
				parent.setVisibility(View.VISIBLE);

				adView = (AdView) findViewById(R.id.ad);
				amzAdView = (AdLayout) findViewById(R.id.amzAd);
				adViewLayout = ((LinearLayout) this.findViewById(R.id.ad_view));
				amzAdViewLayout = ((LinearLayout) this
						.findViewById(R.id.amz_ad_view));
				mmgAdListener = new MmgAdMobListener(AppConfig.AM_AD_ID, adView,
						AppConfig.AMZ_AD_ID, amzAdView,
						this.getApplicationContext(), adViewLayout,
						amzAdViewLayout);

				// The interstitial is created only when the trial block runs and the platform is
				// Amazon. It is not kept in a field, so the lifecycle methods here never touch it.
				if (MmgAppSettings.PLATFORM == MmgPlatforms.AMAZON)
					new MmgAmzInterstitial(this,
							this.getApplicationContext(), true, true,
							AppConfig.AMZ_AD_ID);
			}
			else
			{
				parent.setVisibility(View.GONE);
			}

		}

		// Always printed, because it uses android.util.Log directly and skips the LOGGING gate.
		Log.i(logKey, MmgAppSettings.ToString());
	}

	public void ClickMainMenuTests(View view)
	{
		this.Log("ClickMainMenuTests");

		// Each button starts its target activity with an explicit class intent, so this activity
		// stays on the back stack underneath.
		Intent intent = new Intent(this, MmgSpeedTestsActivity.class);

		startActivity(intent);
	}

	public void ClickMainMenuServers(View view)
	{
		this.Log("ClickMainMenuServers");

		Intent intent = new Intent(this, MmgManageServersActivity.class);
		startActivity(intent);
	}

	public void ClickMainMenuHelp(View view)
	{
		this.Log("ClickMainMenutHelp");

		Intent intent = new Intent(this, MmgHelpActivity.class);
		startActivity(intent);
	}

	public void ClickMainMenuHost(View view)
	{
		this.Log("ClickMainMenuHost");

		Intent intent = new Intent(this, MmgHostActivity.class);
		startActivity(intent);
	}

	public void ClickMainMenuAppMenu(View view)
	{
		this.Log("ClickMainMenuAppMenu");

		// Opens the same menu that onCreateOptionsMenu builds, so its items are handled by
		// onOptionsItemSelected.
		this.openOptionsMenu();
	}

	public void ClickMainMenuClose(View view)
	{
		this.Log("ClickMainMenuClose");
		this.finish();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	/**
	 * Called when the device configuration changes while the activity is
	 * running.
	 * 
	 * @param newConfig
	 *            The new device configuration.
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
		if (this.mmgAdListener != null)
			this.mmgAdListener.Pause();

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
		if (this.mmgAdListener != null)
			this.mmgAdListener.Destroy();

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
		if (this.mmgAdListener != null)
			this.mmgAdListener.Resume();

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
		// Both instance helpers defer to the static versions, so one LOGGING check covers every
		// path.
		MmgMainMenuActivity.sLog(s);
	}

	private void Log(Exception e)
	{
		MmgMainMenuActivity.sLog(e);
	}

	/**
	 * Log the exception to the console when logging is enabled
	 */
	public static void sLog(Exception e)
	{
		// A null exception is ignored. Otherwise the message and then the full stack trace string
		// are each sent through sLog(String), so both are suppressed when LOGGING is false.
		if (e != null)
		{
			if (e.getMessage() != null)
			{
				MmgMainMenuActivity.sLog(e.getMessage());
			}

			if (e.getStackTrace() != null)
			{
				MmgMainMenuActivity.sLog(Log.getStackTraceString(e));
			}
		}
	}

	/**
	 * Log the message to the console when logging is enabled
	 */
	public static void sLog(String s)
	{
		if (LOGGING)
		{
			Log.i(logKey, s);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Clearing first keeps items from being added twice if the menu is built again.
		menu.clear();

		// Full version appears only in trial builds. Every item uses order 0, so they are shown in
		// the order added. SETTINGS and PURCHASES are never added, so they cannot be selected from
		// this menu.
		if (MmgAppSettings.TRIAL)
			menu.add(0, FULL_VERSION, 0, R.string.full_version).setIcon(
					R.drawable.icon_sm);
		menu.add(0, MORE_APPS, 0, R.string.moreApps).setIcon(
				R.drawable.icon_sm);
		menu.add(0, FACEBOOK, 0, R.string.facebook).setIcon(R.drawable.fb);
		menu.add(0, TWITTER, 0, R.string.twitter).setIcon(R.drawable.tw);
		menu.add(0, WEB, 0, R.string.web).setIcon(R.drawable.web);
		menu.add(0, FEEDBACK, 0, R.string.feedback).setIcon(R.drawable.email);
		menu.add(0, HELP, 0, R.string.help).setIcon(R.drawable.help);
		menu.add(0, EMAIL_LIST, 0, R.string.emailList).setIcon(
				R.drawable.icon_sm);

		return true;
	}

	/**
	 * Handles the options menu items.
	 * 
	 * @param item
	 *            The menu item that was selected.
	 * 
	 * @return boolean True if the item was handled here, false otherwise.
	 * 
	 * @see #onCreateOptionsMenu
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Each case sets result to true only after its action call returns. If the call throws,
		// the catch below leaves result false.
		boolean result = false;

		this.Log("onOptionsItemSelected");

		try
		{
			switch (item.getItemId())
			{
			// SETTINGS is not handled, so onOptionsItemSelected returns false for it.
			case SETTINGS:
				break; // Do Nothing

			case FULL_VERSION:
				Intent marketintent = new Intent(Intent.ACTION_VIEW);
				// GetFullVersionUrl is called again here, and its return value becomes the
				// intent's data.
				marketintent.setData(Uri.parse(MmgAppSettings
						.GetFullVersionUrl(this)));
				this.startActivity(marketintent);
				result = true;
				break;

			case HELP:
				// The menu's HELP item opens the support intent from MmgAppSettings, while the
				// Help button opens MmgHelpActivity.
				Intent emailIntent = MmgAppSettings
						.GetSupportIntent(MmgMainMenuActivity.this);
				this.startActivity(emailIntent);
				result = true;
				break;

			case FACEBOOK:
				/* Create the Intent */
				marketintent = new Intent(Intent.ACTION_VIEW);
				marketintent.setData(Uri.parse(MmgAppSettings.FACEBOOK_URL));
				this.startActivity(marketintent);
				result = true;
				break;

			case TWITTER:
				/* Create the Intent */
				marketintent = new Intent(Intent.ACTION_VIEW);
				marketintent.setData(Uri.parse(MmgAppSettings.TWITTER_URL));
				this.startActivity(marketintent);
				result = true;
				break;

			case WEB:
				/* Create the Intent */
				marketintent = new Intent(Intent.ACTION_VIEW);
				marketintent.setData(Uri.parse(MmgAppSettings.MMG_URL));
				this.startActivity(marketintent);
				result = true;
				break;

			case FEEDBACK:
				/* Create the Intent */
				emailIntent = MmgAppSettings
						.GetFeedbackIntent(MmgMainMenuActivity.this);
				this.startActivity(emailIntent);
				result = true;
				break;

			case EMAIL_LIST:
				MmgRegisterEmail.ShowRegisterEmailDialog(
						MmgMainMenuActivity.this, R.drawable.icon_sm);
				result = true;
				break;

			case MORE_APPS:
				/* Create the Intent */
				emailIntent = new Intent(this, MmgMktAppList.class);
				this.startActivity(emailIntent);
				result = true;
				break;

			default:
				result = false;
			}
		}
		catch (Exception e)
		{
			// Any exception from an action is swallowed, and its stack trace is printed only when
			// LOGGING is true.
			if (LOGGING)
			{
				e.printStackTrace();
			}
		}

		return result;
	}

}
