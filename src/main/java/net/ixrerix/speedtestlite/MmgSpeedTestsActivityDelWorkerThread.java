/*
 * Deletes one saved speed test file off the UI thread and reports back through the activity's
 * handler. It first posts the deleting progress dialog, then removes the file named by the entry
 * from the app's private files directory, then posts hiding the dialog, a success notice and a
 * list refresh. If an exception is thrown, it posts hiding the dialog and an error message
 * instead, with no refresh.
 */
package net.ixrerix.speedtestlite;

import java.io.File;

public class MmgSpeedTestsActivityDelWorkerThread extends Thread {
	// Data members.
	private MmgSpeedTestsActivity owner = null;
	private ServerTestEntry testStats = null;

	// Ctor.
	public MmgSpeedTestsActivityDelWorkerThread(MmgSpeedTestsActivity Owner,
			ServerTestEntry ts) {
		owner = Owner;
		testStats = ts;
	}
	
	@Override
	public void run() {
		// Show progress dialog.
		owner.handler.post(new Runnable() {
			public void run() {    	
				owner.ShowProgDialogDeleting();
			}
		});
		try {
			// Do deletion of speed test nst data file.
			String fileName = testStats.getFileName();
			File rootDir = owner.getFilesDir(); 
			File target = new File(rootDir + "/" + fileName);
			// delete's boolean result is not checked, so the success notice appears whether or not
			// a file was removed; only a thrown exception, such as from a null entry, takes the
			// error path.
			target.delete();
			owner.handler.post(new Runnable() {
				public void run() {
					// Hide progress dialog.
					owner.HideProgDialog();
					// Display notice.
					String message = "The selected server entry has been successfully deleted.";
					String title = "Notice!";
					owner.ShowMessage(message, title);
					// Refresh list display.
					owner.RefreshList();					
				}				
			});
		} catch (Exception e) {
			MmgMainMenuActivity.sLog(e);
				owner.handler.post(new Runnable() {
				public void run() {
					// Hide progress dialog.
					owner.HideProgDialog();
					// Display notice.
					String message = "Error encountered deleting the selected nst data file. Please try again.";
					String title = "Error!";
					owner.ShowMessage(message, title);					
				}				
			});
		}		
	}

}
