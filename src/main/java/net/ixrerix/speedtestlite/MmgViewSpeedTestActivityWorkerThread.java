package net.ixrerix.speedtestlite;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Loads the test file named in shared prefs off the UI thread. Every view change is posted through
 * owner.handler.
 */
public class MmgViewSpeedTestActivityWorkerThread extends Thread {
	private MmgViewSpeedTestActivity owner = null;
	
	public MmgViewSpeedTestActivityWorkerThread(MmgViewSpeedTestActivity Owner) {
		this.owner = Owner;
	}

	@Override
	public void run() {
		// Allow reference to owner during this run operation
		final MmgViewSpeedTestActivity owner = this.owner;
		
		// Posted runnables run in order, so this show always runs before any hide posted later in
		// this method.
		owner.handler.post(new Runnable() {
			@Override
			public void run() {
				owner.ShowProgDialog();
			}
		});
		
		// Fetch target file from shared prefs.
		final SharedPreferences prefs = this.owner.getSharedPreferences(AppConfig.PREFS_KEY, Context.MODE_PRIVATE);
		// The default "" means no file was chosen, which leads to the last else branch.
		String fileName = prefs.getString("viewtestfilename", "");
		
		if(fileName != null && !fileName.equals("")) {
			try {
				// Create a new test stats object
				final ServerTestEntry testStats = new ServerTestEntry();
				
				// Fill out the object fields
				if(testStats.DeserializeAndReadFromFile(owner, fileName) == true) {
					// Store new test alias
					final String alias = testStats.getName();
					
					// Store new test timestamp
					final String timeStamp = testStats.getTimeStamp();

					// Store the test's full description
					final String results = testStats.toString();
					
					// Hold on to the regular bandwidth data 
					final String avgSpeedUpMbps = testStats.getAvgSpeedUpMbps();
					// All values are read here on the worker thread, so the posted runnable only
					// touches views.
					final String avgSpeedDownMbps = testStats.getAvgSpeedDownMbps();
					
					// Hold on to the burst bandwidth data 
					final String maxSpeedUpMbps = testStats.getMaxSpeedUpMbps();
					final String maxSpeedDownMbps = testStats.getMaxSpeedDownMbps();
					
					// Store the test stats
					owner.SetTestStats(testStats);
					
					// Output the file entry
					owner.handler.post(new Runnable() {
						@Override
						public void run() {
							// Update the labels to update the UI with the information
							owner.SetAlias(alias);
							owner.SetTimeStamp(timeStamp);
							owner.SetTestResults(results);
							
							// Update bandwidth stats
							owner.SetAvgSpeedDown(avgSpeedDownMbps + " down");
							// The suffix is appended as is, e.g. a getter value "12.5" shows as
							// "12.5 up".
							owner.SetAvgSpeedUp(avgSpeedUpMbps + " up");
							owner.SetMaxSpeedDown(maxSpeedDownMbps + " down");
							owner.SetMaxSpeedUp(maxSpeedUpMbps + " up");
							
							// Hidden last, after all labels are filled.
							owner.HideProgDialog();
						}
					});
				} else {
					// A false return from DeserializeAndReadFromFile shows the same message as an
					// exception.
					owner.handler.post(new Runnable() {
						@Override
						public void run() {
							owner.HideProgDialog();
							owner.ShowMessage("There was an error reading your nst data file. Please try again.", "Error!");
						}
					});
				}
			}
			catch(Exception e) {
				owner.handler.post(new Runnable() {
					@Override
					public void run() {
						owner.HideProgDialog();
						owner.ShowMessage("There was an error reading your nst data file. Please try again.", "Error!");
					}
				});
			}
		} else {
			owner.handler.post(new Runnable() {
				@Override
				public void run() {
					owner.HideProgDialog();
					owner.ShowMessage("Could not find a proper file name to load.", "Error!");
				}
			});
		}
	}
}
