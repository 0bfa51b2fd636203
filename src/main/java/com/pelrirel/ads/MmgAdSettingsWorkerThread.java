/*
 * Fetches the ad setting string over the network off the main thread, stores it in the listener's
 * sett field, then posts FinishCheckingAdSetting back to the listener's handler thread.
 */
package com.pelrirel.ads;

import java.util.Locale;

public class MmgAdSettingsWorkerThread extends Thread {

	private MmgAdMobListener cApp  = null;
	public MmgAdSettingsWorkerThread(MmgAdMobListener CApp) {
		cApp = CApp;
	}
	
	public void run() {
		try {
			if(cApp != null){
				String sett = MmgAdSettings.CheckAdSettings(cApp.context.getPackageName().toLowerCase(Locale.ENGLISH));
				cApp.sett = sett;
				cApp.GetHandler().post(new Runnable() { 
					public void run() { 
						cApp.FinishCheckingAdSetting();
					} 
				});
			}
		} catch(Exception ex) {
		}
	}
}
