/*
 * Runs off the UI thread to append the owner's private server registration to the list stored
 * under "serverreg" in shared preferences. Dialog display, form reset and the closing notice are
 * posted to the owner's handler, so they run on the main thread before and after the
 * read-modify-write.
 */
package net.ixrerix.speedtestlite;

import android.content.SharedPreferences;

public class MmgAddPrivateServerActivityWorkerThread extends Thread
{
	private MmgAddPrivateServerActivity owner = null;

	public MmgAddPrivateServerActivityWorkerThread(MmgAddPrivateServerActivity Owner)
	{
		this.owner = Owner;
	}

	public void run()
	{
		//run in UI thread for main message display
		owner.handler.post(new Runnable() {public void run() {owner.ShowProgDialogAdding();}});

		ServerRegistration sReg = owner.getPrivServReg();

		SharedPreferences prefs = owner.getSharedPreferences(AppConfig.PREFS_KEY, 0);
		SharedPreferences.Editor editor = prefs.edit();

   		// A missing key yields the empty-string default, so deserialization is skipped and the new
   		// registration becomes the only stored entry.
   		String tmp = prefs.getString("serverreg", "");
   		ServerRegistrationManager sRegMan = new ServerRegistrationManager();
   		if (tmp != null && !tmp.equals(""))
   		{
   			sRegMan.Deserialize(tmp);
   		}

   		sRegMan.AddServerRegistration(sReg);
   		editor.putString("serverreg", sRegMan.Serialize());
   		editor.commit();

   		owner.handler.post(
   				new Runnable() 
   				{
   					public void run() 
   					{
   						//reset data...
		   				owner.PartialPrepForm();

   						owner.HideProgDialog();
      					owner.ShowMessage("Server registration complete. Enter another server's information or press 'Close' to return to the registered server list.", "Notice!");
   					}
   				}
   		);
	}
}
