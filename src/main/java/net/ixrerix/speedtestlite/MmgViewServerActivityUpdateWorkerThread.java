/*
 * Saves an edited server registration on a background thread. It loads and deserializes the stored
 * "serverreg" list, sorts it, and replaces the item at the owner's index with the owner's
 * registration. It then serializes and commits the list and posts a success notice to the UI
 * thread.
 */
package net.ixrerix.speedtestlite;

import android.content.SharedPreferences;

import java.util.ArrayList;

public class MmgViewServerActivityUpdateWorkerThread extends Thread {
	
	private MmgViewServerActivity owner = null;
	
	public MmgViewServerActivityUpdateWorkerThread(MmgViewServerActivity Owner) {
		this.owner = Owner;		
	}
	
	public void run() {	
		
		owner.handler.post(new Runnable() {
			public void run() {
				owner.ShowProgDialog();				
			}
		});		
		
		SharedPreferences prefs = owner.getSharedPreferences(AppConfig.PREFS_KEY, 0);
		SharedPreferences.Editor editor = prefs.edit();
		
		// Load from settings and deserialize it
		String tmp = prefs.getString("serverreg", "");
		
		ServerRegistrationManager sRegMan = new ServerRegistrationManager();
		
		ServerRegistration sReg = owner.getPrivServReg();
		// The index is applied after Sort, so it refers to a position in the sorted list.
		int sRegIdx = owner.getPrivServRegIdx();
				
		if(tmp != null && !tmp.equals("")) {			
			sRegMan.Deserialize(tmp);
		}
		
		// Sort the registrations
		sRegMan.Sort();
		
		// Replace and serialize to store later
		ArrayList<ServerRegistration> svrs = sRegMan.getServers();
		// set needs sRegIdx within 0 to size-1; an empty stored string leaves the list with no
		// items.
		svrs.set(sRegIdx, sReg);
		sRegMan.setServers(svrs);
		
		editor.putString("serverreg", sRegMan.Serialize());
		editor.commit();					
		
		owner.handler.post(new Runnable() {
			public void run() {
				owner.HideProgDialog();
				owner.ShowMessage("Server registration information has been successfully updated.", "Notice!");					
			}
		});
		
	}

}
