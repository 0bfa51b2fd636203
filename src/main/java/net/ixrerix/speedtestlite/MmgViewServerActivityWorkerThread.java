/*
 * Loads the server registration chosen for viewing on a background thread. It reads the serialized
 * registration and its index from preferences and stores both on the owner, then posts the form
 * fill and the dialog hide to the UI thread.
 */
package net.ixrerix.speedtestlite;

import android.content.SharedPreferences;

public class MmgViewServerActivityWorkerThread extends Thread {
	
	private MmgViewServerActivity owner = null;
	
	public MmgViewServerActivityWorkerThread(MmgViewServerActivity Owner) {
		this.owner = Owner;		
	}
	
	public void run() {	
		
		owner.handler.post(new Runnable() {
			public void run() {
				owner.ShowProgDialog();				
			}
		});		
		
		SharedPreferences prefs = owner.getSharedPreferences(AppConfig.PREFS_KEY, 0);
		
		// Load from settings and deserialize it
		String tmp = prefs.getString("viewserverreg", "");
		// Defaults to 0 when absent; the update thread later uses this index to pick which list
		// item to replace.
		int idx = prefs.getInt("viewserverregidx", 0);
		
		ServerRegistration sReg = new ServerRegistration();
			
		MmgMainMenuActivity.sLog("Found " + tmp);		
				
		// A missing or empty value leaves a default ServerRegistration, which is still stored and
		// shown.
		if(tmp != null && !tmp.equals("")) {
			sReg.Deserialize(tmp);
		}
		
		owner.setPrivServReg(sReg);
		owner.setPrivServRegIdx(idx);				
		
		owner.handler.post(new Runnable() {
			public void run() {
				owner.PrepForm(owner.getPrivServReg());
				owner.HideProgDialog();
			}
		});
		
	}

}
