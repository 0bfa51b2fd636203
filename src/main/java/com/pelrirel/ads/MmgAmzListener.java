/*
 * Receives the Amazon banner's callbacks for MmgAdMobListener and mirrors that class's AdMob
 * handling. It clears the loading flag, makes the Amazon container the visible one on load, and
 * schedules either an immediate retry or a delayed refresh through the shared handler.
 * MmgAdMobListener.SWITCH decides whether the next request goes to AdMob or stays with Amazon.
 */
package com.pelrirel.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.LinearLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;

public class MmgAmzListener implements AdListener {
	public LinearLayout amAdViewL = null;
	public LinearLayout amzAdViewL = null;
	public MmgAdMobListener mmgList = null;
	public Context context = null;
	
	public MmgAmzListener(LinearLayout AmAdViewL, LinearLayout AmzAdViewL, MmgAdMobListener list, Context Ctxt) {
		amAdViewL = AmAdViewL;
		amzAdViewL = AmzAdViewL;
		mmgList = list;
		context = Ctxt;
	}

	// Lets us know whether the device has a mobile or wifi connection
	public final synchronized boolean isConnected()
	{
		// Same test as MmgAdMobListener.isConnected, but synchronized on this listener rather than
		// on that object.
		ConnectivityManager cn = null;
		cn=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = cn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = cn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(mobile != null)
			if(mobile.getState()==NetworkInfo.State.CONNECTED ||
					mobile.getState()==NetworkInfo.State.CONNECTING) {
				return true;
			}
		if(wifi != null) 
			if(wifi.getState()==NetworkInfo.State.CONNECTED ||
					wifi.getState()==NetworkInfo.State.CONNECTING) {
				return true;
			}
		return false;
	}
	
	@Override
	public void onAdCollapsed(Ad arg0) {

	}

	@Override
	public void onAdExpanded(Ad arg0) {

	}

	
	@Override
	public void onAdFailedToLoad(Ad arg0, AdError error) {
		// Cleared first, because StartAdMobAds and StartAmazonAds return early while loading is
		// set, and the retry below would be dropped.
		mmgList.loading = false;
		// Online, the retry happens at once; offline, it goes through the delayed runner, which
		// starts no task while the device stays offline.
		if (isConnected()) {
			if (MmgAdMobListener.SWITCH) {
				// Ad mob is the secondary source 
				mmgList.handler.post(new Runnable() { 
					public void run() { 
						mmgList.StartAdMobAds();
					} 
				});
			} else {
				mmgList.handler.post(new Runnable() { 
					public void run() { 
						mmgList.StartAmazonAds();
					} 
				});
			}
		} else {
			if (MmgAdMobListener.SWITCH) {
				mmgList.handler.post(new Runnable() { 
					public void run() { 
						mmgList.AdMobRequestRunner();
					} 
				});
			} else {
				mmgList.handler.post(new Runnable() { 
					public void run() { 
						mmgList.AmazonRequestRunner();
					} 
				});
			}
		}
	}

	
	@Override
	public void onAdLoaded(Ad arg0, AdProperties arg1) {
		mmgList.loading = false;
		// adMode records which source is on screen; here the Amazon container replaces the AdMob
		// one.
		mmgList.adMode = MmgAdMobListener.AD_MODE_AMAZON;
		amAdViewL.setVisibility(View.GONE);
		amzAdViewL.setVisibility(View.VISIBLE);
		// If secondary request ad from amzAdView, this one is already done!

		if (MmgAdMobListener.SWITCH) {
			// Ad mob is the secondary source 
			mmgList.handler.post(new Runnable() { 
				public void run() { 
					mmgList.AdMobRequestRunner();
				} 
			});
		} else {
			// With SWITCH false, the next Amazon refresh comes after the runner's delay rather
			// than at once.
			mmgList.handler.post(new Runnable() { 
				public void run() { 
					mmgList.AmazonRequestRunner();
				} 
			});
		}
	}

	@Override
	public void onAdDismissed(Ad arg0) {
		
	}
}
