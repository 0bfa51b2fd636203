/*
 * Backs the speed tests list with ServerTestEntry objects: it draws each row's text fields and
 * three action buttons, and filters rows by a search string. The constructor keeps a cloned copy
 * of the entries as the full source. The filter searches that copy, and publishResults swaps the
 * matches into entries and calls notifyDataSetChanged so getView redraws. The static EMPTY flag is
 * shared by getView and the filter and turns rows into a single "NO ENTRIES FOUND" placeholder
 * with hidden buttons. Button clicks go to the owning activity, and each button's tag is a
 * MmgButtonAction holding the action, the entry and its position.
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
import java.util.regex.Pattern;

public class MmgSpeedTestsActivityIconicAdapter extends ArrayAdapter<Object> implements Filterable {
	
	/**
	 * Array that is currently shown; publishResults replaces it with each filter result, while
	 * entriesOrig keeps the full set that the filter searches.
	 */
	public Object[] entries = null;
	public Object[] entriesOrig = null;
	public Context context;
	public LayoutInflater mInflater;
	/**
	 * Static, so it is shared by every adapter instance and by the filter callbacks.
	 */
	public static boolean EMPTY = false;
	/**
	 * When true, getView always draws the placeholder, whatever the entries hold.
	 */
	public static boolean FAKE_NO_ENTRIES = false;
		
	/**
	 * Set to the most recently constructed adapter; performFiltering reads its entriesOrig when
	 * the search string is empty.
	 */
	public static MmgSpeedTestsActivityIconicAdapter cApp;
	
	public MmgSpeedTestsActivity owner;
	
	public MmgSpeedTestsActivityIconicAdapter(Context _context, int _id, Object[] _entries, LayoutInflater _mInflator, MmgSpeedTestsActivity Owner) {
		super(_context, _id, _entries);
		this.context = _context;
		this.entries = _entries;
		// Separate array, so later changes to the passed-in array do not alter the full set; the
		// ServerTestEntry objects themselves are shared.
		this.entriesOrig = _entries.clone();
		this.mInflater = _mInflator;	
		cApp = this;		
		this.owner = Owner;		
	}

    /**
     * This method allows one to know the count of elements in the collection that this class is backed by.
     */
	public int getCount() {    		
		// Follows the filtered array, so a search with no matches gives a count of 1, the
		// placeholder entry.
		return this.entries.length;
	}
	
    /**
     * Class method that renders one row where each row of the ListView is backed by one ServerTestEntry in the list.
     * The entry's display text is split on '%' into alias, server, time and average speed.
     */
	public synchronized View getView(int position, View convertView, ViewGroup parent) {
		
		MmgMainMenuActivity.sLog("getView: EMPTY: " + EMPTY + " Entries.Length: " + entries.length + " Pos: " + position);		
		// Once EMPTY is true, this line leaves it true even if entries grows; only publishResults
		// sets it back to false.
		if(!EMPTY) { if(entries.length == 0) { EMPTY = true; } else { EMPTY = false; } }
		if(FAKE_NO_ENTRIES) EMPTY = true;		
				
		// Positions past the end get a bare row from the manage-servers layout, with no data
		// bound.
		if (position < entries.length) {
			final ServerTestEntry rowData = (ServerTestEntry) this.entries[position];
			
			// A recycled row is reused; each field and button below is set again so it does not
			// keep another entry's state.
			if (convertView == null) {			
				convertView = mInflater.inflate(R.layout.mmg_speed_tests_activity_row, null);
			}
			String [] vals;	
			
			if(!EMPTY) {
				// Display text is split as alias%server%time%speed, e.g. "Home%srv1%10:05%4.2
				// Mbps" gives four parts; quote makes the '%' match literally.
				vals = rowData.getDisplayText().split(java.util.regex.Pattern.quote("%"));
			} else {
				vals = new String[] {"", "", "", ""};
			}
			
			// With fewer than four parts, the text views keep whatever they already showed.
			if(vals != null && vals.length >= 4) {								    		  		    		        
				TextView txtView;

				txtView = (TextView) convertView.findViewById(R.id.speedTestsActivityRowAlias);
				txtView.setFocusable(false); txtView.setFocusableInTouchMode(false);
				if(EMPTY) {						
					txtView.setText("NO ENTRIES FOUND");
				} else {
					txtView.setText("" + vals[0]);						
				}					
			
				txtView = (TextView) convertView.findViewById(R.id.speedTestsActivityRowIp);
				txtView.setFocusable(false); txtView.setFocusableInTouchMode(false);
				if(EMPTY) {						
					txtView.setText("");
					txtView.setVisibility(View.GONE);
				} else {
					txtView.setText("Server: " + vals[1]);
					txtView.setVisibility(View.VISIBLE);											
				}

				txtView = (TextView) convertView.findViewById(R.id.speedTestsActivityRowLocation);
				txtView.setFocusable(false); txtView.setFocusableInTouchMode(false);
				if(EMPTY) {						
					txtView.setText("");
					txtView.setVisibility(View.GONE);
				} else {
					txtView.setText("Time: " + vals[2]);
					txtView.setVisibility(View.VISIBLE);										
				}

				txtView = (TextView) convertView.findViewById(R.id.speedTestsActivityRowAvgSpeed);
				txtView.setFocusable(false); txtView.setFocusableInTouchMode(false);
				if(EMPTY) {						
					txtView.setText("");
					txtView.setVisibility(View.GONE);
				} else {
					txtView.setText("" + vals[3]);						
					txtView.setVisibility(View.VISIBLE);
				}
			}				
			
			Button btn = (Button) convertView.findViewById(R.id.speedTestsActivityRowDelete);
			// The action, entry and position ride on the tag so the owner's single click listener
			// can tell which row and which button was pressed.
			btn.setTag(new MmgButtonAction(MmgButtonAction.MmgActionTypes.DELETE, rowData, position));			
			if(EMPTY) {
				btn.setEnabled(false);					
				btn.setOnClickListener(null);					
				btn.setVisibility(View.GONE);
			} else {
				btn.setEnabled(true);		
				btn.setOnClickListener(owner);
				btn.setVisibility(View.VISIBLE);					
			}
			// Runs after the EMPTY branch, so a BLANK entry keeps a visible button that is
			// disabled.
			if(rowData.getEntryType() == ServerTestEntry.EntryType.BLANK) btn.setEnabled(false);
			
			btn = (Button) convertView.findViewById(R.id.speedTestsActivityRowView);
			btn.setTag(new MmgButtonAction(MmgButtonAction.MmgActionTypes.VIEW, rowData, position));
			if(EMPTY) {
				btn.setEnabled(false);					
				btn.setOnClickListener(null);
				btn.setVisibility(View.GONE);
			} else {
				btn.setEnabled(true);		
				btn.setOnClickListener(owner);
				btn.setVisibility(View.VISIBLE);
			}
			if(rowData.getEntryType() == ServerTestEntry.EntryType.BLANK) btn.setEnabled(false);
			
			btn = (Button) convertView.findViewById(R.id.speedTestsActivityRowRun);
			btn.setTag(new MmgButtonAction(MmgButtonAction.MmgActionTypes.RUN, rowData, position));
			if(EMPTY) {
				btn.setEnabled(false);					
				btn.setOnClickListener(null);
				btn.setVisibility(View.GONE);
			} else {
				btn.setEnabled(true);		
				btn.setOnClickListener(owner);
				btn.setVisibility(View.VISIBLE);
			}
			if(rowData.getEntryType() == ServerTestEntry.EntryType.BLANK) btn.setEnabled(false);
			
			// The row's tag holds its entry.
			convertView.setTag(rowData);
			
			convertView.setFocusable(false);
			convertView.setFocusableInTouchMode(false);
		} else {			
			convertView = mInflater.inflate(R.layout.mmg_manage_servers_activity_row, null);
		}
		
		return(convertView);
	}
	
    /**
     * Called when the overall list would need to be filtered. We have implemented an anonymous class that is called back.
     */
	@Override
	public Filter getFilter() {

		Filter filter = new Filter() {
			 	
		    @SuppressWarnings("unchecked")
			@Override
		    protected void publishResults(CharSequence constraint, FilterResults results) {
		    	
		        // An Object[] built by performFiltering: either the matches or the full original
		        // array.
		        entries = (Object[]) results.values; // has the filtered values
		        
		        MmgMainMenuActivity.sLog("publishResults Results: " + entries.length + " Filter: " + constraint);
		        
		        // With no matches, one default ServerTestEntry is put in so getView still has a
		        // row on which to draw the placeholder.
		        if(entries.length == 0) {
		        	EMPTY = true;
		        	entries = new Object[] {new ServerTestEntry()};
		        } else {
		        	EMPTY = false;
		        }
		        
		     	
		        notifyDataSetChanged();
		        
		    }
		 
		    @Override
		    protected FilterResults performFiltering(CharSequence constraint) {
		 
		        FilterResults oReturn = new FilterResults();
		        ArrayList<ServerTestEntry> results = new ArrayList<ServerTestEntry>();
		        
		        int count = 0;
		        
		        // A null or empty search restores the full list; otherwise the match ignores case
		        // under the default locale.
		        if(constraint != null && !constraint.equals("")) {
		        	String cnstr = constraint.toString().toLowerCase(Locale.getDefault());
		        	
		        	for (int i = 0; i < entriesOrig.length; i++) {
		        		ServerTestEntry entry = (ServerTestEntry) entriesOrig[i];
		        		
		        		// A substring of either the display text or the test location counts as a
		        		// match; e.g. "home" matches an entry whose display text starts "Home%".
		        		if(entry.getDisplayText().toLowerCase(Locale.getDefault()).contains(cnstr) || entry.getTestLocation().toLowerCase(Locale.getDefault()).contains(cnstr) ) {
		        			results.add(entry);
		        			count++;
		        		}
					}	
		        	
		        	oReturn.values = results.toArray();		        	
		        } else {
		        	// The original array itself is handed back, not a copy.
		        	oReturn.values = cApp.entriesOrig;
		        }
		        
		        return oReturn;
		    }
		};
		
		return filter;
	}
	
}
