/*
 * A background thread loads the app list for the list screen. It uses a list cached in shared
 * preferences and fetches a fresh one through MmgMktAppListWebCall when the cache is empty or at
 * least 14 days old. The text is split into MmgMktAppData rows, or replaced by one placeholder row
 * with id "-1" when nothing usable came back or an exception occurs. Results reach the screen only
 * through its handler on the UI thread, which sets entries and calls RefreshList. run assumes
 * MmgMktAppList.cApp is set when it starts.
 */
package com.pelrirel.mmglibs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.pelrirel.app.MmgSd;

import java.util.ArrayList;

public class MmgMktAppListWorkerThread extends Thread
{
	final private boolean LOGGING = false;
	public static String rootDir = "mmg_app_icons";
	private boolean fakeNoEntries = false;
	private final boolean FAKE_DEL_FILES = false;
	private final boolean FAKE_DEL_LIST = false;
	private final int EXPIRATION_DAYS = 14;
	private boolean showDiag = true;
	
	public MmgMktAppListWorkerThread() { showDiag = true; }
	/**
	 * Passing showProg as false skips posting ShowProgDialog.
	 */
	public MmgMktAppListWorkerThread(boolean showProg) { showDiag = showProg; }
	
	public void run()
	{		
		try
		{						
			if (showDiag)
			{
				MmgMktAppList.cApp.handler.post(new Runnable()
				{
					public void run()
					{
						// the screen may have closed since
						if (MmgMktAppList.cApp != null)
							MmgMktAppList.cApp.ShowProgDialog();
					}
				});
			}
			
			SharedPreferences prefs = MmgMktAppList.cApp.getSharedPreferences(MmgMktAppList.cApp.getPackageName(), Activity.MODE_PRIVATE);
			// A stored time of 0 (never saved or reset) makes the computed age thousands of days,
			// so a first run also clears the icon folder.
			long vLast = prefs.getLong("appListTime", 0);
			String vList = prefs.getString("appList", "");
			
			// cached list and icons expire after EXPIRATION_DAYS days
			if ((System.currentTimeMillis() - vLast) / 1000 / 60 / 60 / 24 >= EXPIRATION_DAYS)
			{
				// Expiry wipes both the stored list and the icon folder under rootDir, and empties
				// vList so the fetch below runs.
				Editor edit = prefs.edit();
				edit.putLong("appListTime", 0);
				edit.putString("appList", "");
				edit.commit();
				MmgSd.ClearDir(MmgSd.GetRootPath(rootDir));
				vList = "";
			}
			
			String tmp = vList;
			if (vList == null || vList.equals(""))
			{
				tmp = MmgMktAppListWebCall.GetAppList();
				// Only a non-empty reply other than "error" is cached, stamped with the current
				// time to start a new 14-day window; a failed fetch is retried on the next run.
				if (tmp != null && !tmp.equals("") && !tmp.equals("error"))
				{
					Editor edit = prefs.edit();
					edit.putLong("appListTime", System.currentTimeMillis());
					edit.putString("appList", tmp);
					edit.commit();
				}
			}
			
			MmgMktAppData[] entries;
			if (tmp == null || tmp.equals("") || tmp.equals("error") || fakeNoEntries)
			{
				MmgMktAppData d = new MmgMktAppData();
				d.appId = "-1";
				d.appName = "No Apps Found";
				d.appDesc = "No apps found for this platform.";
				d.appUrl = "";
				entries = new MmgMktAppData[1];
				entries[0] = d;
			}
			else
			{
				// rows are separated by '~', columns by '`': id, name, description, url
				String[] rows = tmp.split("~");
				ArrayList<MmgMktAppData> al = new ArrayList<MmgMktAppData>();
				for (int i = 0; i < rows.length; i++)
				{
					if (rows != null)
					{
						// A row with fewer than four backtick-separated fields throws here, and
						// the catch below then shows the single "Error" row.
						String[] cols = rows[i].split("`");
						MmgMktAppData d = new MmgMktAppData();
						d.appId = cols[0];
						d.appName = cols[1];
						d.appDesc = cols[2];
						d.appUrl = cols[3];
						al.add(d);
					}
				}
				
				Object[] objs = al.toArray();
				entries = new MmgMktAppData[objs.length];
				for (int i = 0; i < objs.length; i++)
					entries[i] = (MmgMktAppData)objs[i];
			}
				
			PostEntries(entries);
						
		}
		catch (Exception ex)
		{				
			// The inner try guards PostEntries, which throws if cApp has become null, so this path
			// cannot escape run.
			MmgMktAppData d = new MmgMktAppData();
			d.appId = "-1";
			d.appName = "Error";
			d.appDesc = "There was an error loading category list data.";
			d.appUrl = "";
			try
			{
				MmgMktAppData[] entries = new MmgMktAppData[1];
				entries[0] = d;
				PostEntries(entries);
			}
			catch (Exception e) { }
		}
	}

	// Hands the new list to the screen on the UI thread, where its rows are tapped.
	private void PostEntries(final MmgMktAppData[] entries)
	{
		MmgMktAppList.cApp.handler.post(new Runnable()
		{
			public void run()
			{
				if (MmgMktAppList.cApp == null) return;
				MmgMktAppList.cApp.entries = entries;
				MmgMktAppList.cApp.RefreshList();
			}
		});
	}
}
