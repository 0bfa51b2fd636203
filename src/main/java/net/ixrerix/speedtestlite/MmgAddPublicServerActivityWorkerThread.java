/*
 * Loads the public server list on a worker thread. It shows a loading dialog, calls the web
 * service, and parses the returned JSON array into public ServerRegistration objects. It then
 * sorts them, hands them to the activity with SetEntries and posts PrepList and the dialog
 * dismissal to the main thread. If the call or the parsing fails, HandleError supplies a one-entry
 * list whose alias carries the error text, and it also shows an alert.
 */
package net.ixrerix.speedtestlite;

import org.json.JSONArray;
import org.json.JSONObject;

public class MmgAddPublicServerActivityWorkerThread extends Thread
{
	public static final boolean FORCE_NO_ENTRIES = false;

	private MmgAddPublicServerActivity owner = null;

	public MmgAddPublicServerActivityWorkerThread(MmgAddPublicServerActivity Owner)
	{
		this.owner = Owner;
	}

	public void run()
	{
		//run in UI thread for main message display
		owner.handler.post(new Runnable() {public void run() {owner.ShowProgDialogLoading();}});

		String tmp = MmgAddPublicServerActivityWebCall.GetServerList();

		// Null, empty and the web call's "error" sentinel are all treated as "no list".
		if (
				(tmp != null && !tmp.equals("") && !tmp.equals("error"))
		)
		{
			try
			{
		   		ServerRegistrationManager sRegMan = new ServerRegistrationManager();

				final JSONArray jsonArray = new JSONArray(tmp);
				final int len = jsonArray.length();

				MmgMainMenuActivity.sLog("Found " + len + " json nst server objects to parse.");
				
				for (int i = 0; i < len; i++)
				{
				    JSONObject json = jsonArray.getJSONObject(i);
				    
					ServerRegistration sReg = new ServerRegistration();
					
					sReg.setPublicServer(true);
					// The string "timeout" is used for both the read and the connect timeout. A
					// missing key or a non-numeric value throws, and the whole list is discarded
					// in the catch.
					sReg.setTimeout(Integer.parseInt(json.getString("timeout")));
					sReg.setConnTimeout(Integer.parseInt(json.getString("timeout")));
					sReg.setRegion(json.getString("region"));
					sReg.setCountry(json.getString("country"));
					sReg.setAlias(json.getString("geo") + " - " + json.getString("ip"));

					// Client buffers are fixed at 200 × 1024 = 204800 bytes, while the server-side
					// sizes come from the JSON.
					sReg.setInBuffer(200*1024);
					sReg.setOutBuffer(200*1024);
						
					sReg.setIpHost(json.getString("ip"));
					sReg.setPort(json.getInt("port"));

					sReg.setMaxXfer(Integer.parseInt(json.getString("max_xfer_bytes")));
				    sReg.setServerInBuffer(Integer.parseInt(json.getString("in_buffer_bytes")));
				    sReg.setServerOutBuffer(Integer.parseInt(json.getString("out_buffer_bytes")));
					
					sRegMan.AddServerRegistration(sReg);
				}
				
				sRegMan.Sort();
				// Set before posting PrepList, because PrepList builds the adapter from these
				// entries.
				owner.SetEntries(sRegMan);
				
				//run in UI thread
				owner.handler.post(
						new Runnable() 
						{
							public void run() 
							{
								owner.PrepList();
								owner.HideProgDialog();
							}
						}
				);
			}
			catch (Exception e)
			{
				MmgMainMenuActivity.sLog(e);
				HandleError("Error Parsing Server List");
			}
		}
		else
		{
			HandleError("No Server List Found");
		}
	}
	
	/**
	 * Builds a single placeholder public registration so the list shows the error text as its only
	 * row, then shows an alert on the main thread.
	 */
	private void HandleError(String msg)
	{
   		ServerRegistrationManager sRegMan = new ServerRegistrationManager();

		ServerRegistration sReg = new ServerRegistration();
		
		sReg.setPublicServer(true);
		sReg.setTimeout(15000);
		sReg.setConnTimeout(15000);
		sReg.setRegion("N/A");
		sReg.setCountry("N/A");
		sReg.setAlias(msg);
		sReg.setInBuffer(200*1024);
		sReg.setOutBuffer(200*1024);
		sReg.setIpHost("0.0.0.0");
		sReg.setPort(49986);
			
		sRegMan.AddServerRegistration(sReg);
			
		owner.SetEntries(sRegMan);

		//run in UI thread
		owner.handler.post(
				new Runnable() 
				{
					public void run() 
					{
						owner.PrepList();
						owner.HideProgDialog();
   						owner.ShowMessage("There was an error accessing the public server registry. Please check your network connection and try again at a later time.", "Error!");
					}
				}
		);
	}
}
