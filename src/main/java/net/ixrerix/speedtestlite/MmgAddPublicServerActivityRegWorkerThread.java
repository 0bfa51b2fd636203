/*
 * Runs off the UI thread to add one chosen public server registration to the list saved under
 * "serverreg" in shared preferences. It shows an "adding" dialog, loads and deserializes any
 * stored list, appends the server, and serializes and commits it. It then posts the dialog
 * dismissal and a notice to the owner's handler.
 */
package net.ixrerix.speedtestlite;

import android.content.SharedPreferences;

public class MmgAddPublicServerActivityRegWorkerThread extends Thread
{
	public static final boolean FORCE_NO_ENTRIES = false;

	private MmgAddPublicServerActivity owner = null;
	private ServerRegistration sReg = null;
	
	public MmgAddPublicServerActivityRegWorkerThread(MmgAddPublicServerActivity Owner, ServerRegistration server)
	{
		this.owner = Owner;
		this.sReg = server;
	}

	public void run()
	{
		//run in UI thread for main message display
		owner.handler.post(new Runnable() {public void run() {owner.ShowProgDialogAdding();}});

		SharedPreferences prefs = owner.getSharedPreferences(AppConfig.PREFS_KEY, 0);
		SharedPreferences.Editor editor = prefs.edit();

   		// A missing key gives the empty default, so the manager starts with no entries and the
   		// chosen server becomes the first.
   		String tmp = prefs.getString("serverreg", "");
   		ServerRegistrationManager sRegMan = new ServerRegistrationManager();
   		if (tmp != null && !tmp.equals(""))
   		{
   			sRegMan.Deserialize(tmp);
   		}

   		sRegMan.AddServerRegistration(sReg);
   		editor.putString("serverreg", sRegMan.Serialize());
   		// commit writes synchronously, which is acceptable here because this runs on a worker
   		// thread.
   		editor.commit();
   		
   		owner.handler.post(
   				new Runnable() 
   				{
   					public void run() 
   					{
   						owner.HideProgDialog();
      					owner.ShowMessage("Server registration complete. Enter another server's information or press 'Close' to return to the registered server list.", "Notice!");
   					}
   				}
   		);
	}
}
