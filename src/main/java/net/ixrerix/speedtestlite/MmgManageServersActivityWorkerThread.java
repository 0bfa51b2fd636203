/*
 * Background thread that loads the saved server list through
 * ServerRegistrationManager.LoadServerList and stores it on the owner. Through the owner's handler
 * it posts the loading dialog before the load, and the list rebuild and dialog dismissal after it.
 */
package net.ixrerix.speedtestlite;

public class MmgManageServersActivityWorkerThread extends Thread {
	private MmgManageServersActivity owner = null;

	public MmgManageServersActivityWorkerThread(MmgManageServersActivity Owner) {
		owner = Owner;
	}

	public void run() {
		owner.handler.post(new Runnable() {
            public void run() {
            	owner.ShowProgDialogLoading();
            }
		});

        //load server list
        ServerRegistrationManager sRegMan = ServerRegistrationManager.LoadServerList(owner);
        owner.SetEntries(sRegMan);
			
		owner.handler.post(new Runnable() {
            public void run() {
            	owner.PrepList();
            	owner.HideProgDialog();
            }
		});
	}
}
