/*
 * Worker thread that builds the help-category list for MmgHelpActivity and hands it back through
 * the activity's handler, plus static converters between MmgHelpCategories and display titles. run
 * first posts the progress dialog, then fills and sorts seven titles, stores them with setEntries
 * and only then posts PrepList and HideProgDialog, so the list is built from stored entries.
 */
package net.ixrerix.speedtestlite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class MmgHelpActivityWorkerThread extends Thread {

	private MmgHelpActivity owner = null;
	
	public enum MmgHelpCategories { SPEED_TESTS, MANAGE_SERVERS, HELP, HOST_A_SERVER, 
		PUBLIC_SERVERS, PRIVATE_SERVERS, SPEED_TEST_RESULTS, NONE; 
	}
	
	public MmgHelpActivityWorkerThread(MmgHelpActivity Owner) {
		this.owner = Owner;
	}
	
	/**
	 * Each constant maps to a fixed title; a null argument makes the switch throw
	 * NullPointerException.
	 */
	public static String helpCategoryToStr(MmgHelpCategories cat) {
		String s = null;
		switch(cat) {
		case SPEED_TESTS: s = "Speed Tests"; break;
		case MANAGE_SERVERS: s = "Manage Servers"; break;
		case HELP: s = "Help"; break;
		case HOST_A_SERVER: s = "Host a Server"; break;
		case PUBLIC_SERVERS: s = "Public Servers"; break;
		case PRIVATE_SERVERS: s = "Private Servers"; break;
		case SPEED_TEST_RESULTS: s = "Speed Test Results"; break;
		case NONE: s = "None"; break;
		};
		return s;
	}

	public static MmgHelpCategories strToHelpCategory(String s) {
		MmgHelpCategories cat = MmgHelpCategories.NONE;
		if (s != null && !s.equals("")) {
			// Matching ignores case and treats underscores as spaces, so "Speed Tests", "speed
			// tests" and the enum name "SPEED_TESTS" all give SPEED_TESTS; null, empty or
			// unmatched text gives NONE.
			String tmp = s.toLowerCase(Locale.getDefault()).replace("_", " ");
			if (tmp.equals("speed tests")) {
				cat = MmgHelpCategories.SPEED_TESTS;
			} else if (tmp.equals("manage servers")) {
				cat = MmgHelpCategories.MANAGE_SERVERS;
			} else if (tmp.equals("help")) {
				cat = MmgHelpCategories.HELP;
			} else if (tmp.equals("host a server")) {
				cat = MmgHelpCategories.HOST_A_SERVER;
			} else if (tmp.equals("public servers")) {
				cat = MmgHelpCategories.PUBLIC_SERVERS;
			} else if (tmp.equals("private servers")) {
				cat = MmgHelpCategories.PRIVATE_SERVERS;
			} else if (tmp.equals("speed test results")) {
				cat = MmgHelpCategories.SPEED_TEST_RESULTS;
			} else {
				cat = MmgHelpCategories.NONE;
			}
		}
		return cat;
	}
	
    @Override
    public void run() {
    	//display progress dialog
    	owner.handler.post(new Runnable() {
			@Override
			public void run() {
				owner.ShowProgDialog();
			}
    	});
    	
        //refresh entries in worker thread
        ArrayList<String> entries = new ArrayList<String>(12);
        entries.add(0, "Speed Tests");
    	entries.add(1, "Manage Servers");
    	entries.add(2, "Help");
    	entries.add(3, "Host a Server");
    	entries.add(4, "Public Servers");
    	entries.add(5, "Private Servers");
    	entries.add(6, "Speed Test Results");
    	
        // Natural String order gives Help, Host a Server, Manage Servers, Private Servers, Public
        // Servers, Speed Test Results, Speed Tests, since a space sorts before "s".
        Collections.sort(entries);
        Object[] objs = entries.toArray();
        owner.setEntries(objs);
        
        //do final UI updates in UI thread and dismiss progress dialog
        owner.handler.post(new Runnable() {
			@Override
			public void run() {
				owner.PrepList();
				owner.HideProgDialog();
			}
        });
    }  
}
