/*
 * Drives a banner slot that shows either an AdMob or an Amazon ad. It loads one source, reacts to
 * the load callbacks and schedules the next refresh through MmgAdAsyncTask. The constructor wires
 * both views, picks the starting source and starts loading. MmgAmzListener handles the Amazon
 * callbacks and calls back into this object. The loading flag keeps one request in flight, and the
 * load callbacks shown here clear it. SWITCH, START_MODE and the refresh delays are static, so all
 * instances share them.
 */
package com.pelrirel.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pelrirel.app.MmgAppSettings;
import com.pelrirel.app.MmgPlatforms;

public class MmgAdMobListener {
	public static final boolean LOGGING = false;
	public String amKey = null;
	public AdView amAdView = null;
	public AdLayout amzAdView = null;
	public AdRequest.Builder amAdRequestBuilder = null;
	public Context context = null;
	public String amzKey = null;
	public LinearLayout amAdViewL = null;
	public LinearLayout amzAdViewL = null;

	/**
	 * Delay before the next refresh of each source; it starts at 45000 ms and MmgAdAsyncTask
	 * lowers it to 30000 ms after a refresh.
	 */
	public static int AD_ADMOB_REFRESH_MS = 45000;
	public static int AD_AMAZON_REFRESH_MS = 45000;
	/**
	 * When true, a load or failure hands the next request to the other source; ProcessSettings
	 * sets it false, so each source keeps refreshing itself.
	 */
	public static boolean SWITCH = true;
	public static int START_MODE = 0;
	
	public Handler handler = null;
	public int adMode = 0;
	

	public static final int AD_MODE_ADMOB = 0;
	public static final int AD_MODE_AMAZON = 1;
	
	
	public MmgAdMobListener(String AmKey, AdView AmAdView, String AmzKey,
			AdLayout AmzAdView, Context Ctxt, LinearLayout AmAdViewL, LinearLayout AmzAdViewL) {
		// Any exception here is only printed, so a failing step leaves every later field null and
		// no ads start.
		try {
			// Handler() binds to the Looper of the constructing thread, so the listener must be
			// built on a thread that has one; all posted reloads run on that thread.
			handler = new Handler();
			
			
			context = Ctxt;
			// Create admob
			amKey = AmKey;
			amAdView = AmAdView;
			// Create amazon
			amzKey = AmzKey;
			amzAdView = AmzAdView;
			amzAdView.setTimeout(AD_TIMEOUT_AMAZON);
			amzOpt = new AdTargetingOptions().enableGeoLocation(false);
			amAdViewL = AmAdViewL;
			amzAdViewL = AmzAdViewL;
			AdRegistration.setAppKey(amzKey);

			// Setup listeners
			mmgAmzListener = new MmgAmzListener(amAdViewL, amzAdViewL, this,
					context);
			amzAdView.setListener(mmgAmzListener);
			amAdRequestBuilder = new AdRequest.Builder();
			amAdView.setAdListener(new AdListener() {
		        @Override
		        public void onAdLoaded() {
		        	MmgAdMobListener.this.onLoaded();
		        }
		        
		        @Override
		        public void onAdFailedToLoad(int errorcode) {
		        	MmgAdMobListener.this.onFailedToLoad(errorcode);
		        }
		      });
			
			// Decide which ad source to start
			FinishCheckingAdSetting();
			// When a request already went out through FinishCheckingAdSetting, this call returns
			// early because loading is set.
			StartListening();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public Handler GetHandler() {
		return handler;
	}

	public void FinishCheckingAdSetting() {
		ProcessSettings(sett);
		StartListening();
	}

	// Starts loading ads from the source chosen by START_MODE
	private void StartListening() {
		if (START_MODE == AD_MODE_ADMOB) {
			StartAdMobAds();
		} else {
			StartAmazonAds();
		}
	}

	/**
	 * The choice rests only on MmgAppSettings.PLATFORM: Amazon builds start with Amazon, and all
	 * other builds start with AdMob.
	 */
	private void ProcessSettings(String sett) {
		if (MmgAppSettings.PLATFORM == MmgPlatforms.AMAZON) {
			START_MODE = AD_MODE_AMAZON;
			SWITCH = false;
		} else {
			START_MODE = AD_MODE_ADMOB;
			SWITCH = false;
		}
	}

	// Lets us know whether the device has a mobile or wifi connection
	public final synchronized boolean isConnected() {
		ConnectivityManager cn = null;
		cn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = cn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = cn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A null NetworkInfo for a type skips that check, and CONNECTING counts as online.
		if (mobile != null)
			if (mobile.getState() == NetworkInfo.State.CONNECTED
					|| mobile.getState() == NetworkInfo.State.CONNECTING) {
				return true;
			}
		if (wifi != null)
			if (wifi.getState() == NetworkInfo.State.CONNECTED
					|| wifi.getState() == NetworkInfo.State.CONNECTING) {
				return true;
			}
		return false;
	}

	public static final int MAX_FAKE_AD_ERRORS = 2;
	public static final int AD_TIMEOUT_AMAZON  = 20 * 1000; // 20 seconds
	
	/**
	 * When set, RefreshAdMobAd reports a failure on every third refresh. The count starts at
	 * MAX_FAKE_AD_ERRORS, so the first refresh fails: 2 becomes 3, which exceeds 2, and the count
	 * resets to 0.
	 */
	public boolean fakeFailedAd = false;
	public int fakeFailedAdCount = MAX_FAKE_AD_ERRORS;

	public void onFailedToLoad(int code) {
		loading = false;
		// Online, the next request starts at once; offline, it goes through the delayed runner,
		// which starts no task while the device is still offline.
		if (isConnected()) {
			if (SWITCH) {
				handler.post(new Runnable() { 
					public void run() { 
						StartAmazonAds();
					} 
				});
			} else {
				handler.post(new Runnable() { 
					public void run() { 
						StartAdMobAds();
					} 
				});
			}
		} else {
			if (SWITCH) {
				handler.post(new Runnable() { 
					public void run() { 
						AmazonRequestRunner();
					} 
				});
			} else {
				handler.post(new Runnable() { 
					public void run() { 
						AdMobRequestRunner();
					} 
				});
			}
		}
	}

	public void onLoaded() {
		loading = false;
		// Shows the AdMob container and hides the Amazon one; MmgAmzListener.onAdLoaded does the
		// reverse.
		adMode = AD_MODE_ADMOB;
		amAdViewL.setVisibility(View.VISIBLE);
		amzAdViewL.setVisibility(View.GONE);
		// If secondary request ad from amzAdView, this one is already done!
		if (SWITCH) {
			handler.post(new Runnable() { 
				public void run() { 
					AmazonRequestRunner();
				} 
			});
		} else {
			handler.post(new Runnable() { 
				public void run() { 
					AdMobRequestRunner();
				} 
			});
		}
	}

	public void RefreshAdMobAd() {
		if (fakeFailedAd) {
			fakeFailedAdCount++;
			if (fakeFailedAdCount > MAX_FAKE_AD_ERRORS) {
				fakeFailedAdCount = 0;
				onFailedToLoad(0);
				return;
			}
		}
		StartAdMobAds();
	}

	public void RefreshAmazonAd() {
		StartAmazonAds();
	}

	/**
	 * Each call starts a new delayed task, and mmgAsync refers only to the most recent one.
	 */
	public void AdMobRequestRunner() {
		if (isConnected()) {
			mmgAsync = new MmgAdAsyncTask(this);
			mmgAsync.execute(new String[] { "0" });
		}
	}

	public void AmazonRequestRunner() {
		if (isConnected()) {
			mmgAsync = new MmgAdAsyncTask(this);
			mmgAsync.execute(new String[] { "1" });
		}
	}
	
	public void Destroy() {
		// Set first so that any MmgAdAsyncTask still sleeping returns without posting a reload.
		// Each teardown call has its own try, so one failure does not skip the rest.
		destroyed = true;
		// Admob stuff, for releasing resources
		if (amAdView != null) {
			try {
				amAdView.removeAllViews();
			} catch(Exception ex) {
			}
			try {
				amAdView.destroy();
			} catch(Exception ex) {
			}
		}
		if (amzAdView != null) {
			try {
				amzAdView.removeAllViews();
			} catch(Exception ex) {
			}
			try {
				amzAdView.destroy();
			} catch(Exception ex) {
			}
		}
	}

	public void Pause() {
		// Only raises the flag: a reload waiting in MmgAdAsyncTask stops after its sleep, and a
		// request in flight still completes.
		paused = true;
	}

	public void Resume() {
		if (paused) {
			paused = false;
			// Restarts from the START_MODE source, because a paused cycle posted no further
			// refresh.
			StartListening();
		}
	}
	
	
	public void StartAdMobAds() {
		// Skips while a request is in flight; the load and failure callbacks clear loading.
		if (loading) {
			return;
		}
		if (isConnected()) {
			loading = true;
			amAdRequestBuilder = new AdRequest.Builder();
			amAdView.loadAd(amAdRequestBuilder.addTestDevice(
					"B9E3177F5CB735E27EAC9788CD6512A8").build());
		} else {
			// no request went out, so no answer schedules the next refresh
			handler.post(new Runnable() {
				public void run() {
					AdMobRequestRunner();
				}});
		}
	}

	public AdTargetingOptions amzOpt = null;
	public void StartAmazonAds() {
		if (loading) {
			return;
		}
		if (isConnected()) {
			loading = true;
			amzAdView.loadAd(amzOpt);
		} else {
			// no request went out, so no answer schedules the next refresh
			handler.post(new Runnable() {
				public void run() {
					AmazonRequestRunner();
				}});
		}
	}
	
	public MmgAmzListener mmgAmzListener = null;
	public MmgAdAsyncTask mmgAsync = null;
	public boolean paused = false;
	public boolean destroyed = false;
	public boolean loading = false;
	
	public String sett = "";
}
