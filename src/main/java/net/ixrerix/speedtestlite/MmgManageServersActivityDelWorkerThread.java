/*
 * Background thread that deletes one server registration by index. It posts the deleting dialog to
 * the owner's handler, removes the entry from the owner's shared list and saves the serialized
 * list under serverreg in shared preferences. It then sorts the list and posts a list rebuild, the
 * dialog dismissal and a success message back to the main thread.
 */
package net.ixrerix.speedtestlite;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class MmgManageServersActivityDelWorkerThread extends Thread {
	private MmgManageServersActivity owner = null;
	private int delIndex = -1;

	public MmgManageServersActivityDelWorkerThread(MmgManageServersActivity Owner, int idx) {
		owner = Owner;
		delIndex = idx;
	}

	public void run() {
		owner.handler.post(new Runnable() {
            public void run() {
            	owner.ShowProgDialogDeleting();
            }
		});

        //get prefs
        SharedPreferences prefs = owner.getSharedPreferences(AppConfig.PREFS_KEY, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();

    	ServerRegistrationManager sRegMan = owner.getsRegMan();

        //remove selected entry
    	ArrayList<ServerRegistration> list = sRegMan.getServers();
        // delIndex must be a valid position in the list as it stood when the rows were built;
        // removal happens before sorting, so the index still points at the chosen entry.
        sRegMan.getServers().remove(delIndex);
        sRegMan.setServers(list);

        //serialize updated list
        String ser = sRegMan.Serialize();

        //save servers back to prefs
        editor.putString("serverreg", ser);
		editor.commit();

        //resort list
        sRegMan.Sort();
        owner.SetEntries(sRegMan);
			
		owner.handler.post(new Runnable() {
            public void run() {
            	owner.PrepList();
            	owner.HideProgDialog();
            	owner.ShowMessage("The selected server entry has been successfully deleted.", "Notice!");
            }
		});
	}
}
