/*
 * Waits out a refresh delay on a background thread, then posts an ad reload to the listener's
 * handler: parameter "0" reloads AdMob and "1" reloads Amazon. After the first wait of 45000 ms,
 * the delay for that source drops to 30000 ms.
 */
package com.pelrirel.ads;

import android.os.AsyncTask;

public class MmgAdAsyncTask extends AsyncTask<String, Integer, Long> {
	public MmgAdMobListener mmgList = null;
			
	public MmgAdAsyncTask(MmgAdMobListener list) {
		mmgList  = list;
	}
	
	@Override
	protected Long doInBackground(String... params) {
		try {
			// refresh admob
			if(params[0].equals("0")) {
				if (MmgAdMobListener.AD_ADMOB_REFRESH_MS > 0) {
					Thread.sleep(MmgAdMobListener.AD_ADMOB_REFRESH_MS);
				}
				// This check runs after the sleep, so a pause or destroy during the wait cancels
				// the reload, and -1 marks that case.
				if (mmgList.paused || mmgList.destroyed) {
					return -1l;
				}
				mmgList.handler.post(new Runnable() { 
					public void run() { 
						mmgList.RefreshAdMobAd();
					} 
				});
				MmgAdMobListener.AD_ADMOB_REFRESH_MS = 30000;
			}
			// refresh amazon
			else if(params[0].equals("1")) {
				if (MmgAdMobListener.AD_AMAZON_REFRESH_MS > 0) {
					Thread.sleep(MmgAdMobListener.AD_AMAZON_REFRESH_MS);
				}
				if (mmgList.paused || mmgList.destroyed) {
					return -1l;
				}
				mmgList.handler.post(new Runnable() { 
					public void run() { 
						mmgList.RefreshAmazonAd();
					} 
				});
				MmgAdMobListener.AD_AMAZON_REFRESH_MS = 30000;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
