/*
 * Loads one Amazon interstitial as soon as it is constructed and shows it as soon as it finishes
 * loading, acting as its own ad listener.
 */
package com.pelrirel.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.InterstitialAd;

// INTERSTITIAL

public class MmgAmzInterstitial implements AdListener {
	private String AMZ_AD_ID = "";
	private InterstitialAd iAd = null;
	private Activity cApp  = null;
	private Context context = null;
	private boolean logging = false;
	private boolean testing = false;
	
	public MmgAmzInterstitial(Activity CApp, Context Cnt, boolean Logging, boolean Testing, String amzAdId) {
		AMZ_AD_ID = amzAdId;
		cApp = CApp;
		context = Cnt;
		logging = Logging;
		testing = Testing;
		
		iAd  = new InterstitialAd(cApp);
		iAd.setListener(this);

		if (logging) {
			Log.i("App", "Found amazon app id: " + AMZ_AD_ID);
		}

		// Set the app key, ensuring that we don't attempt to register an app key
		// containing invalid
		// characters.
		try {
			// An app key with invalid characters throws IllegalArgumentException; the constructor
			// then returns before loadAd, so no interstitial is requested.
			AdRegistration.setAppKey(AMZ_AD_ID);
		} catch (IllegalArgumentException exception) {
			if (logging) {
				Log.e("App", "IllegalArgumentException thrown: "
						+ exception.toString());
			}
			return;
		}

		iAd.loadAd();
	}
	
	@Override
	public void onAdCollapsed(Ad arg0) {

	}

	@Override
	public void onAdDismissed(Ad arg0) {

	}

	@Override
	public void onAdExpanded(Ad arg0) {

	}

	/**
	 * Failures are only received here, so a failed interstitial is not requested again.
	 */
	@Override
	public void onAdFailedToLoad(Ad arg0, AdError error) {

	}

	@Override
	public void onAdLoaded(Ad arg0, AdProperties arg1) {
		// The ad is shown as soon as it loads, with no check on the activity's state.
		iAd.showAd();
	}
}
