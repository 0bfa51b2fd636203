/*
 * Background thread that loads the registered servers and saved run-test preferences for the
 * run-test screen, builds the test-size and GPS spinner entries, and hands them to the activity.
 * View work such as the progress dialog and spinner setup is posted to the activity's handler,
 * while the tui helper is called straight from this thread for button state. When "runtestflag"
 * equals TEST_RUN_REPEAT and a saved server string exists, the earlier server, test size, GPS
 * choice and location are restored; otherwise the spinners keep defaults and the location is
 * cleared.
 */
package net.ixrerix.speedtestlite;

import android.content.SharedPreferences;

import java.util.ArrayList;

public class MmgRunSpeedTestActivityWorkerThread extends Thread {

	private MmgRunSpeedTestActivity owner = null;
	private MmgRunSpeedTestUi tui = null;
	
	public MmgRunSpeedTestActivityWorkerThread (MmgRunSpeedTestActivity Owner){
		this.owner = Owner;
	}
	
	public void run(){
		this.tui = new MmgRunSpeedTestUi(this.owner);
		this.tui.DisableCloseButton();
		this.tui.DisableStartButton();
		this.tui.DisableStopButton();
		
		owner.handler.post(new Runnable(){
			public void run(){
				owner.ShowProgDialogLoading();
			}
		});
		
		// The server list is loaded on this thread, off the UI thread, while the loading dialog is
		// shown.
		final ServerRegistrationManager sRegMan = ServerRegistrationManager.LoadServerList(this.owner);
		// Set before Start is re-enabled at the end of run, so a runner always receives this
		// helper.
		this.owner.SetTestRunnerUi(this.tui);
		
		SharedPreferences prefs = this.owner.getSharedPreferences(AppConfig.PREFS_KEY, 0);
		// Defaults when nothing is saved: a new run, no server, test type "5", GPS on, location
		// empty and GPS not available.
		String flag = prefs.getString("runtestflag", MmgRunSpeedTestActivity.TEST_RUN_NEW);
		final String testServer = prefs.getString("runtestreg", "");
		final String testType = prefs.getString("runtesttype", "5");
		final boolean testGps = prefs.getBoolean("runtestgps", true);
		final String testLocation = prefs.getString("runtestloc", "");
		final boolean testGpsAvail = prefs.getBoolean("runtestgpsavail", false);
		
	    // The order of these entries fixes spinner positions 0 to 9, which ClickRunSpeedTestStart
	    // maps to TEST_10 to TEST_100 and the saved testType strings "5" to "50" map to below.
	    ArrayList<String> testEntries = new ArrayList<String>(10);
	    //5M	
	    testEntries.add("10 MiB Test: 5 MiB Up / 5 MiB Down");
	    //10M
	    testEntries.add("20 MiB Test: 10 MiB Up / 10 MiB Down");
	    //15M
	    testEntries.add("30 MiB Test: 15 MiB Up / 15 MiB Down");
	    //20M
	    testEntries.add("40 MiB Test: 20 MiB Up / 20 MiB Down");	    
	    //25M
	    testEntries.add("50 MiB Test: 25 MiB Up / 25 MiB Down");
	    //30M
	    testEntries.add("60 MiB Test: 30 MiB Up / 30 MiB Down");
	    //35M
	    testEntries.add("70 MiB Test: 35 MiB Up / 35 MiB Down");
	    //40M
	    testEntries.add("80 MiB Test: 40 MiB Up / 40 MiB Down");
	    //45M
	    testEntries.add("90 MiB Test: 45 MiB Up / 45 MiB Down");
	    //50M
	    testEntries.add("100 MiB Test: 50 MiB Up / 50 MiB Down");	    
	    
		// YES is always first, so SetTestGpsSelection(true) selects position 0; only the wording
		// of the NO entry depends on GPS availability.
		ArrayList<String> gpsEntries = new ArrayList<String>(2);
		if(testGpsAvail){
			gpsEntries.add("YES - Store GPS Location In Test");
			gpsEntries.add("NO");
		}
		else{
			gpsEntries.add("YES - Store GPS Location In Test");
			gpsEntries.add("NO - GPS Not Available");
		}
		MmgMainMenuActivity.sLog("Found run test flag: " + flag);
		if(flag.equals(MmgRunSpeedTestActivity.TEST_RUN_REPEAT)){
			MmgMainMenuActivity.sLog("Found testGps: " + testGps + " in loading worker thread.");
			// An empty saved server is treated like a new run.
			if(testServer == null || testServer.equals("")){
				this.owner.SetServerEntries(sRegMan);
				this.owner.SetTestEntries(testEntries);
				this.owner.SetGpsEntries(gpsEntries);
				this.owner.handler.post(new Runnable(){
					public void run(){
						owner.PrepSpinners();
						owner.SetTestLocation("");
						owner.EnableServerSpinner();
						owner.EnableTestTypeSpinner();
						owner.EnableGpsSpinner();
						if(testGpsAvail == false){
							owner.SetTestGpsSelection(false);
							owner.DisableGpsSpinner();
						}
						owner.HideProgDialog();
					}
				});
			}
			else{
				// The saved server is appended to the loaded list, so it becomes the last entry
				// and is selected with size() - 1 below.
				ServerRegistration sReg = new ServerRegistration();
				sReg.Deserialize(testServer);
				sRegMan.AddServerRegistration(sReg);
				this.owner.SetServerEntries(sRegMan);
				this.owner.SetTestEntries(testEntries);
				this.owner.SetGpsEntries(gpsEntries);
				this.owner.handler.post(new Runnable(){
					public void run(){
						owner.PrepSpinners();
						owner.SetTestGpsSelection(testGps);
						owner.SetServerSelection(sRegMan.getServers().size() - 1);
						owner.SetTestLocation(testLocation);
						owner.EnableTestTypeSpinner();
						owner.EnableGpsSpinner();
						owner.EnableServerSpinner();
						// When GPS is unavailable this overrides the restored choice with NO and
						// locks the spinner, so it must come after SetTestGpsSelection(testGps).
						if(testGpsAvail == false){
							owner.SetTestGpsSelection(false);
							owner.DisableGpsSpinner();
						}
						
						// testType is the per-direction size in MiB; for example "25" selects
						// position 4, the 50 MiB test, and an unrecognised value falls back to
						// position 0.
						if("5".equals(testType)){
							owner.SetTestTypeSelection(0);
						}
						else if("10".equals(testType)){
							owner.SetTestTypeSelection(1);
						}
						else if("15".equals(testType)){
							owner.SetTestTypeSelection(2);
						}
						else if("20".equals(testType)){
							owner.SetTestTypeSelection(3);
						}
						else if("25".equals(testType)){
							owner.SetTestTypeSelection(4);
						}
						else if("30".equals(testType)){
							owner.SetTestTypeSelection(5);
						}
						else if("35".equals(testType)){
							owner.SetTestTypeSelection(6);
						}
						else if("40".equals(testType)){
							owner.SetTestTypeSelection(7);
						}
						else if("45".equals(testType)){
							owner.SetTestTypeSelection(8);
						}
						else if("50".equals(testType)){
							owner.SetTestTypeSelection(9);
						}
						else{
							owner.SetTestTypeSelection(0);
						}
						
						
						owner.HideProgDialog();
					}
				});
			}
		}
		else{
			this.owner.SetServerEntries(sRegMan);
			this.owner.SetTestEntries(testEntries);
			this.owner.SetGpsEntries(gpsEntries);
			this.owner.handler.post(new Runnable(){
				public void run(){
					owner.PrepSpinners();
					owner.SetTestLocation("");
					owner.EnableServerSpinner();
					owner.EnableTestTypeSpinner();
					owner.EnableGpsSpinner();
					if(testGpsAvail == false){
						owner.SetTestGpsSelection(false);
						owner.DisableGpsSpinner();
					}
					owner.HideProgDialog();
				}
			});
		}
		
		// These calls run right after posting, so they can run before the posted runnable has
		// built the spinners; the entries were already handed to the activity before the post.
		this.tui.EnableCloseButton();
		this.tui.EnableStartButton();
		this.tui.DisableStopButton();
		this.tui.DisableViewButton();
	}

}
