package net.ixrerix.speedtestlite;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;

public class ServerRegistrationManager {
	private ArrayList<ServerRegistration> servers = null;
	
	public ServerRegistrationManager() {
		this.servers = new ArrayList<ServerRegistration>();
	}
	
	public void Deserialize(String s) {
		if(s != null && !s.equals("")) {
			// "~" has no regex meaning, so no quoting is needed. Trailing empty rows are dropped,
			// e.g. "~~" gives zero rows and the current list is kept.
			String[] rows = s.split(ServerRegistration.rowDelim);
			
			int rowCount = rows.length;
			MmgMainMenuActivity.sLog("Deserialize: Found " + rowCount + " server registration rows to process.");
			
			if(rowCount > 0) {
				// Replaces the existing list rather than appending to it.
				this.servers = new ArrayList<ServerRegistration>();
				
				ServerRegistration tmp = null;
				for(int i = 0; i < rowCount; i++) {
					tmp = new ServerRegistration();
					// Rows with too few columns are still added, holding default values.
					tmp.Deserialize(rows[i]);
					
					this.servers.add(tmp);
				}
			}
		}
	}
	
	public String Serialize() {
		String ret = "";
		
		if(this.servers != null && this.servers.size() > 0) {
			int len = this.servers.size();
			ServerRegistration tmp = null;
			
			// Loop and serialize list of servers
			for(int i = 0; i < len; i++) {
				tmp = this.servers.get(i);
				ret += tmp.Serialize();
				
				// The delimiter goes only between rows: two servers give "A~B".
				if(i < len - 1) {
					ret += ServerRegistration.rowDelim;
				}
			}
		}
		
		MmgMainMenuActivity.sLog("Serialize: " + ret);
		
		return ret;
	}
	
	public void Sort() {
		// Sorts by alias through compareTo; a null alias throws.
		Collections.sort(this.servers);
	}
	
	public void AddServerRegistration(ServerRegistration sReg) {
		this.servers.add(sReg);
	}

	public ArrayList<ServerRegistration> getServers() {
		return servers;
	}

	public void setServers(ArrayList<ServerRegistration> servers) {
		this.servers = servers;
	}
	
	/**
	 * Returns the stored list, or seeds and saves one default server when prefs hold none. The
	 * result is always sorted.
	 */
	public static ServerRegistrationManager LoadServerList(Activity owner) {
		SharedPreferences prefs = owner.getSharedPreferences(AppConfig.PREFS_KEY, Context.MODE_PRIVATE);
		String tmp = prefs.getString("serverreg", "");
		
		ServerRegistrationManager sRegMan = new ServerRegistrationManager();
		
		if(tmp != null && !tmp.equals("")) {
			MmgMainMenuActivity.sLog("Deserialize list...");
			sRegMan.Deserialize(tmp);
		} else {
			MmgMainMenuActivity.sLog("Add base server...");
			ServerRegistration sReg = new ServerRegistration(
				"nst-server.example", 
				49986, 
				"MMG NST Server1", 
				"US", 
				"Virgina", 
				15000, 
				15000, 
				204800,  // 200K 
				204800,  // 200K
				104857600, // 100MB
				true, // allow all consumers to use this one
				2097152, // 2MB
				2097152 // 2MB
			);
			
			SharedPreferences.Editor editor = prefs.edit();
			
			// Add this server
			sRegMan.AddServerRegistration(sReg);
			
			// Store the changed list
			editor.putString("serverreg", sRegMan.Serialize());
			// Written before Sort runs, so the stored order is insertion order.
			editor.commit();
		}
		
		sRegMan.Sort();
		
		return sRegMan;
	}
	
	public ArrayList<String> GetServerNames() {
		ArrayList<String> names = new ArrayList<String>(10);
		
		int len = this.servers.size();
		ServerRegistration sReg = null;
		for(int i = 0; i < len; i++) {
			sReg = this.servers.get(i);
			
			// E.g. "MMG NST Server1 - 49986".
			String tmp = sReg.getAlias() + " - " + sReg.getPort();
			MmgMainMenuActivity.sLog("Adding " + tmp + " to names list.");
			names.add(tmp);
		}
		
		return names;
	}
}
