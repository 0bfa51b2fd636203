/*
 * Loads every saved speed-test data file into a ServerTestEntry on a background thread and sorts
 * the list newest first. It hands the list to the owner with SetEntries, then posts PrepList and
 * the dialog hide to the UI thread. A null or empty file list gives an empty list, which still
 * goes through the same steps.
 */
package net.ixrerix.speedtestlite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MmgSpeedTestsActivityWorkerThread extends Thread {
	
	private MmgSpeedTestsActivity owner = null;
	
	public MmgSpeedTestsActivityWorkerThread(MmgSpeedTestsActivity Owner) {
		this.owner = Owner;		
	}
	
	public void run() {		    			
		owner.handler.post(new Runnable() {
			public void run() {
				owner.ShowProgDialogLoading();				
			}
		});		
		
		ArrayList<ServerTestEntry> entries = new ArrayList<ServerTestEntry>(50);
		
		String[] fileNames = ServerTestEntry.GetNstDataFiles(owner);
		
		if(fileNames != null && fileNames.length > 0) {
			ServerTestEntry testStats;
			int len = fileNames.length;
			
			for(int i=0; i<len; i++) {				
				testStats = new ServerTestEntry();
				testStats.QuickDeserializeAndReadFromFile(owner, fileNames[i]);
				entries.add(testStats);
			}
		}		
		
		MmgMainMenuActivity.sLog("Found " + entries.size() + " NST data files loaded.");
		
		// Sort the list, newest first
		Collections.sort(entries, new Comparator<ServerTestEntry>() {
			public int compare(ServerTestEntry lhs, ServerTestEntry rhs) {
				// A larger timestamp returns -1 and so sorts first; e.g. stamps 100 and 200 end up
				// as 200, 100. Equal stamps return 0 and keep their read order, since
				// Collections.sort is stable.
				return (lhs.getTestTimeStamp() > rhs.getTestTimeStamp()) ? -1 : (lhs.getTestTimeStamp() < rhs.getTestTimeStamp()) ? 1 : 0;
			}
		});
		
		// Called on this thread before PrepList is posted, so the UI builds the list from entries
		// already set.
		owner.SetEntries(entries);
			
		owner.handler.post(new Runnable() {
			public void run() {
				owner.PrepList();
				owner.HideProgDialog();
			}
		});
		
	}

}
