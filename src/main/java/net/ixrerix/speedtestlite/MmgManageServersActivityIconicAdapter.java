/*
 * List adapter for the server rows. Each row shows alias, host:port and location and carries
 * Delete, View and Email buttons tagged with a MmgButtonAction that names the registration and its
 * index in the unfiltered array. entriesOrig keeps a copy of the full array; the filter matches
 * text against it and swaps entries, which drives getCount and getView. The static EMPTY flag,
 * also read by the activity's onClick, switches rows into a single "NO ENTRIES FOUND" placeholder
 * with hidden buttons.
 */
package net.ixrerix.speedtestlite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class MmgManageServersActivityIconicAdapter extends ArrayAdapter<Object> implements Filterable {
	
	/**
	 * Static, so it outlives any single adapter; PrepList resets it to false before building a new
	 * one.
	 */
	public static boolean EMPTY = false;
	/**
	 * When true, every row renders as the no-entries placeholder.
	 */
	public static boolean FAKE_NO_ENTRIES = false;
	/**
	 * Last adapter built; the filter takes the unfiltered array from it when the search text is
	 * cleared.
	 */
	public static MmgManageServersActivityIconicAdapter cApp = null;
	public MmgManageServersActivity owner = null;

  	public Context context;
  	public Object[] entries;
  	/**
  	 * A clone of the array, so reassigning entries in the filter never changes it; filtering and
  	 * row indexes use it.
  	 */
  	public Object[] entriesOrig;
  	public LayoutInflater mInflater;

  	public MmgManageServersActivityIconicAdapter(Context _context, int _id, Object[] _entries, LayoutInflater _mInflator, MmgManageServersActivity Owner) {
    	super(_context, _id, _entries);
    	
    	context = _context;
   	 	entries = _entries;
   	 	entriesOrig = _entries.clone();
   	 	mInflater = _mInflator;
   	 	cApp = this;
   	 	owner = Owner;
    }
  
  	/**
  	 * Counts the current, possibly filtered, array; after a no-match filter this is 1, the
  	 * placeholder.
  	 */
  	public int getCount() { return(entries.length); }
  
  	public synchronized View getView(int position, View convertView, ViewGroup parent) {
  		// Once EMPTY is true, getView leaves it set; only the filter or PrepList clears it.
  		if (!EMPTY) {
	  		if (entries.length == 0)
	  			EMPTY = true;
	  		else
	  			EMPTY = false;
  		}
	    if (FAKE_NO_ENTRIES)
	    	EMPTY = true;

    	// Positions past the end of the array get a blank inflated row.
    	if (position < entries.length) {
		    ServerRegistration rowData = (ServerRegistration)entries[position];
		    int index = java.util.Arrays.asList(entriesOrig).indexOf(rowData); // position in the full list, whatever the filter shows
		    	
		    // Recycled row views are reused; every field and button below is set on each call, so
		    // no text or listener is left over from an earlier row.
		    if (convertView == null)
		      	convertView = mInflater.inflate(R.layout.mmg_manage_servers_activity_row, null);
		
		    //ALIAS
		    TextView txtView = null;
		    txtView = (TextView)convertView.findViewById(R.id.manageServersActivityRowAlias);
		    txtView.setFocusable(false);
		    txtView.setFocusableInTouchMode(false);
		    if (EMPTY)
		    	txtView.setText("NO ENTRIES FOUND");
		    else
		    	txtView.setText("" + rowData.getAlias());
		    
		    //IP/PORT
		    txtView = (TextView)convertView.findViewById(R.id.manageServersActivityRowIp);
		    txtView.setFocusable(false);
		    txtView.setFocusableInTouchMode(false);
		    if (EMPTY) {
		    	txtView.setText("");
		    	txtView.setVisibility(View.GONE);
		    }
		    else {
		    	txtView.setText("Server: " + rowData.getIpHost() + ":" + rowData.getPort());
		    	txtView.setVisibility(View.VISIBLE);
		    }

		    //LOCATION
		    txtView = (TextView)convertView.findViewById(R.id.manageServersActivityRowLocation);
		    txtView.setFocusable(false);
		    txtView.setFocusableInTouchMode(false);
		    if (EMPTY) {
		    	txtView.setText("");
		    	txtView.setVisibility(View.GONE);
		    }
		    else {
		    	txtView.setText("Location: " + rowData.getCountry() + ", " + rowData.getRegion());
		    	txtView.setVisibility(View.VISIBLE);
		    }

		    //DELETE
		    Button btn = null;
		    btn = (Button)convertView.findViewById(R.id.manageServersActivityRowDelete);
		    // Each button's tag is rebuilt on every call so it names this row's registration and
		    // full-list index; onClick reads it back.
		    btn.setTag(new MmgButtonAction(MmgButtonAction.MmgActionTypes.DELETE, rowData, index));
		    // In the placeholder state the buttons lose their listener and are hidden, so the
		    // placeholder registration cannot be acted on.
		    if (EMPTY) {
		    	btn.setEnabled(false);
		    	btn.setOnClickListener(null);
		    	btn.setVisibility(View.GONE);
		    }
		    else {
		    	btn.setEnabled(true);
		    	btn.setOnClickListener(owner);
		    	btn.setVisibility(View.VISIBLE);
		    }

            //VIEW
            btn = (Button)convertView.findViewById(R.id.manageServersActivityRowView);
            btn.setTag(new MmgButtonAction(MmgButtonAction.MmgActionTypes.VIEW, rowData, index));
            if (EMPTY) {
                btn.setEnabled(false);
                btn.setOnClickListener(null);
                btn.setVisibility(View.GONE);
            }
            else {
                btn.setEnabled(true);
                btn.setOnClickListener(owner);
                btn.setVisibility(View.VISIBLE);
            }
		    
		    //EMAIL
		    btn = (Button)convertView.findViewById(R.id.manageServersActivityRowEmail);
		    btn.setTag(new MmgButtonAction(MmgButtonAction.MmgActionTypes.EMAIL, rowData, index));
		    if (EMPTY) {
		    	btn.setEnabled(false);
		    	btn.setOnClickListener(null);
		    	btn.setVisibility(View.GONE);
		    }
		    else {
		    	btn.setEnabled(true);
		    	btn.setOnClickListener(owner);
		    	btn.setVisibility(View.VISIBLE);
		    }
		    
		    //set tag
		    convertView.setTag(rowData);
		    convertView.setFocusable(false);
		    convertView.setFocusableInTouchMode(false);
    	}
    	else {
    		convertView = mInflater.inflate(R.layout.mmg_manage_servers_activity_row, null);
    	}
	    
	    return(convertView);
  	}
  	
	/**
	 * Returns a new Filter on each call; per the Filter contract, performFiltering runs on a
	 * background thread and publishResults on the main thread.
	 */
	public Filter getFilter() {
    	return new Filter() {
			protected void publishResults(CharSequence constraint, FilterResults results) {
		    	entries = (Object[]) results.values;
		    	// No matches are shown as a single default ServerRegistration with EMPTY set,
		    	// which keeps getCount at 1 so the "NO ENTRIES FOUND" row appears.
		    	if (entries.length == 0) {
		    		EMPTY = true;
		    		entries = new Object[]{new ServerRegistration()};
		    	}
		    	else
		    		EMPTY = false;
		    	notifyDataSetChanged();
			}
			protected FilterResults performFiltering(CharSequence constraint) {
            	FilterResults oReturn = new FilterResults();
            	ArrayList<ServerRegistration> results = new ArrayList<ServerRegistration>();
            	ServerRegistration entry = null;
            	int count = 0;
            	// Matching is a case-insensitive substring test on host, alias, country and
            	// region. For example, "lon" keeps an entry whose region is London and drops one
            	// where none of the four fields contain it.
            	if ((constraint != null) && (constraint.equals("") == false)) {
            		String cnstr = constraint.toString().toLowerCase(Locale.getDefault());

            		for (int i = 0; i < entriesOrig.length; i++) {
            			//get row info
                		entry = (ServerRegistration)entriesOrig[i];
                		//is this a match?
    	            	if (entry.getIpHost().toLowerCase(Locale.getDefault()).contains(cnstr) ||
    	            		entry.getAlias().toLowerCase().contains(cnstr) ||
                            entry.getCountry().toLowerCase().contains(cnstr) ||
                            entry.getRegion().toLowerCase().contains(cnstr)) {
    	            		results.add(entry);
    	            		count++;
    	            	}
            		}

            		oReturn.values = results.toArray();
            	}
            	else
            		oReturn.values = MmgManageServersActivityIconicAdapter.cApp.entriesOrig;
				return oReturn;
      		}	
		};
	}
}
