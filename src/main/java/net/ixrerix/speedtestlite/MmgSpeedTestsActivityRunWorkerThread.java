/*
 * Prepares a repeat run of a saved speed test on a background thread. It shows a progress dialog
 * through the owner's handler, writes the test's server, type, location and GPS settings to shared
 * preferences, posts the dialog's hide, and then starts MmgRunSpeedTestActivity.
 */
package net.ixrerix.speedtestlite;

import android.content.Intent;
import android.content.SharedPreferences;

public class MmgSpeedTestsActivityRunWorkerThread extends Thread {
	
	private MmgSpeedTestsActivity owner = null;
	private ServerTestEntry testStats = null;
	
	public MmgSpeedTestsActivityRunWorkerThread(MmgSpeedTestsActivity Owner,ServerTestEntry ts) {
		this.owner = Owner;
		this.testStats = ts;		
	}
	
	public void run() {		    			
		owner.handler.post(new Runnable() {
			public void run() {
				owner.ShowProgDialogRunning();				
			}
		});		
		
		
		SharedPreferences prefs = owner.getSharedPreferences(AppConfig.PREFS_KEY, 0);
		SharedPreferences.Editor editor = prefs.edit();

		// Marks the next run as a repeat of this saved test.
		editor.putString("runtestflag", MmgRunSpeedTestActivity.TEST_RUN_REPEAT);

		editor.putString("runtestreg", testStats.getNstServer().Serialize());
		editor.putString("runtesttype", "" + testStats.getTestTypeInt());
		editor.putString("runtestloc", testStats.getTestLocation());
		
		// Checked now on this device, apart from whether the saved test had GPS turned on, which
		// is stored as runtestgps.
		boolean gpsAvail = ServerTestRunner.canGetLocation(owner);
		
		editor.putBoolean("runtestgpsavail", gpsAvail);
		MmgMainMenuActivity.sLog("Setting runtestgps: " + testStats.isGpsOn() + ", runtestgpsavail: " + ServerTestRunner.canGetLocation(owner));
		editor.putBoolean("runtestgps", testStats.isGpsOn());
		
		// commit writes synchronously, so the values are stored before the run activity is started
		// below.
		editor.commit();

		owner.handler.post(new Runnable() {
			public void run() {
				owner.HideProgDialog();
			}
		});

		// The hide is only posted, so it may run on the UI thread after this start call.
		Intent intent = new Intent(owner, MmgRunSpeedTestActivity.class);
		owner.startActivity(intent);
	
	}

}
