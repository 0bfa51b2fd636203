/*
 * Opens a saved test for viewing: it shows a progress dialog, reads the entry's file name, then
 * posts one step that hides the dialog and starts the view activity for that file.
 */
package net.ixrerix.speedtestlite;

public class MmgSpeedTestsActivityViewWorkerThread extends Thread {
	
	private MmgSpeedTestsActivity owner = null;
	private ServerTestEntry testStats = null;
	
	public MmgSpeedTestsActivityViewWorkerThread(MmgSpeedTestsActivity Owner, ServerTestEntry ts) {
		this.owner = Owner;
		this.testStats = ts;		
	}
	
	public void run() {		    			
		owner.handler.post(new Runnable() {
			public void run() {
				owner.ShowProgDialogViewing();				
			}
		});				
				
		// Final so the posted Runnable can capture it.
		final String fileName = testStats.getFileName();		
			
		owner.handler.post(new Runnable() {
			public void run() {
				owner.HideProgDialog();
				owner.StartViewSpeedTestActivity(fileName);					
			}
		});
		
	}

}
