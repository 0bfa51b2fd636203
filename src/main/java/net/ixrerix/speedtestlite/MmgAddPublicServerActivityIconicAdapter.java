/*
 * An array adapter that lists public server registrations and can be filtered by text. entries is
 * the array currently shown and getCount reports its length, while entriesOrig keeps the
 * unfiltered array as the source for every filter pass. The static EMPTY flag, shared with the
 * activity, switches rows to a "NO ENTRIES FOUND" placeholder and makes the activity ignore taps.
 * Each row tags its views with its registration and routes clicks to the owner.
 */
package net.ixrerix.speedtestlite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class MmgAddPublicServerActivityIconicAdapter extends ArrayAdapter<Object> implements Filterable
{
	public Context context;
	public Object[] entries;
	public Object[] entriesOrig;

	public LayoutInflater mInflater;
	public MmgAddPublicServerActivity owner;

    /**
     * Points at the most recently constructed adapter; the filter reads originals through it, and
     * the activity clears it on destroy.
     */
    public static MmgAddPublicServerActivityIconicAdapter cApp = null;	
    public static boolean EMPTY = false;
    public static boolean FAKE_NO_ENTRIES = false;
    
	public MmgAddPublicServerActivityIconicAdapter(Context _context, int _id, Object[] _entries, LayoutInflater _mInflator, MmgAddPublicServerActivity Owner)
	{
		super(_context, _id, _entries);

		this.context = _context;
		this.entries = _entries;
		// A separate array, so when publishResults replaces entries the unfiltered list is still
		// available for later passes.
		this.entriesOrig = _entries.clone();
		this.mInflater = _mInflator;
		this.owner = Owner;
		MmgAddPublicServerActivityIconicAdapter.cApp = this;
	}

	@Override
	public int getCount() 
	{
		return this.entries.length;
	}

	@Override
	public synchronized View getView(int position, View convertView, ViewGroup parent)
	{
	    ServerRegistration rowData = null;

		// Once EMPTY is true it is not cleared here; only PrepList or a filter result resets it.
		if (!EMPTY)
		{
			if (this.entries.length == 0)
			{
				EMPTY = true;
			}
			else
			{
				EMPTY = false;
			}
		}

	    if (FAKE_NO_ENTRIES)
	    {
	    	EMPTY = true;
	    }

	    // Positions beyond the current array get a bare, unfilled row.
	    if (position < this.entries.length)
	    {
	    	rowData = (ServerRegistration) this.entries[position];
	    }
	    else
	    {
	    	return mInflater.inflate(R.layout.mmg_add_public_server_activity_row, null);
	    }

	    if(convertView == null)
	    {
	        convertView = mInflater.inflate(R.layout.mmg_add_public_server_activity_row, null);
	    }

	    //alias
	    TextView txtView = null;
	    txtView = (TextView) convertView.findViewById(R.id.addPublicServerActivityRowAlias);
	    txtView.setFocusable(false);
	    txtView.setFocusableInTouchMode(false);
	    // The registration is stored as a tag so that the owner's onClick can read it from
	    // whichever view was tapped.
	    txtView.setTag(rowData);
		txtView.setOnClickListener(owner);
	    
	    if (EMPTY)
		{
	    	txtView.setText("NO ENTRIES FOUND");		    	
		}
		else
		{
			txtView.setText("" + rowData.getAlias());
			txtView.setVisibility(View.VISIBLE);
		}

	    //ip/host
	    txtView = null;
	    txtView = (TextView) convertView.findViewById(R.id.addPublicServerActivityRowIp);
	    txtView.setFocusable(false);
	    txtView.setFocusableInTouchMode(false);
	    txtView.setTag(rowData);
		txtView.setOnClickListener(owner);
		
		if (EMPTY)
		{
			txtView.setText("");
			txtView.setVisibility(View.GONE);
		}
		else
		{
			txtView.setText("Server: " + rowData.getIpHost() + ":" + rowData.getPort());
			txtView.setVisibility(View.VISIBLE);
		}

	    //location
	    txtView = null;
	    txtView = (TextView) convertView.findViewById(R.id.addPublicServerActivityRowLocation);
	    txtView.setFocusable(false);
	    txtView.setFocusableInTouchMode(false);
	    txtView.setTag(rowData);
		txtView.setOnClickListener(owner);

		if (EMPTY)
		{
			txtView.setText("");
			txtView.setVisibility(View.GONE);
		}
		else
		{
			txtView.setText("Location: " + rowData.getCountry() + ", " + rowData.getRegion());
			txtView.setVisibility(View.VISIBLE);
		}

	    //entire line
		convertView.setTag(rowData);	    
		convertView.setFocusable(false);
	    convertView.setFocusableInTouchMode(false);

	    // The whole row gets no listener in the empty state, though its text views still route
	    // taps to the owner, which checks EMPTY.
	    if (EMPTY)
	    {
	    	convertView.setOnClickListener(null);
	    }
	    else
	    {
	    	convertView.setOnClickListener(owner);
	    }

	    return(convertView);
	}
		
    @Override
	public Filter getFilter()
	{
		Filter filter = new Filter() 
		{
			@Override
			protected void publishResults(CharSequence constraint, Filter.FilterResults results) 
			{
               	// Filter delivers results here on the UI thread. When nothing matches, entries
               	// becomes one blank registration, so getCount returns 1 and the single row shows
               	// the placeholder text.
               	entries = (Object[]) results.values;
		    	
               	if (entries.length == 0)
               	{
               		EMPTY = true;
               		entries = new Object[]{ new ServerRegistration()};
               	}
               	else
               	{
               		EMPTY = false;
               	}
                
				notifyDataSetChanged();
			}

			@Override
			protected Filter.FilterResults performFiltering(CharSequence constraint) 
			{
				Filter.FilterResults oReturn = new Filter.FilterResults();
				ArrayList<ServerRegistration> results = new ArrayList<ServerRegistration>();
				
				ServerRegistration entry = null;
				String cnstr = null;
				int count = 0;
				
				// A null or empty constraint restores the full original array.
				if (constraint != null && !constraint.equals(""))
				{
					// Matching is a case-insensitive substring test on host, alias, country and
					// region. For example, typing "Us" becomes "us" and matches a country of "US"
					// or an alias that contains "us".
					cnstr = constraint.toString().toLowerCase(Locale.getDefault());
					
					for (int i = 0; i < entriesOrig.length; i++)
					{
						entry = (ServerRegistration) entriesOrig[i];
						if ( 
								entry.getIpHost().toLowerCase(Locale.getDefault()).contains(cnstr) || 
								entry.getAlias().toLowerCase().contains(cnstr) || 
								entry.getCountry().toLowerCase().contains(cnstr) || 
								entry.getRegion().toLowerCase().contains(cnstr)
						)
						{
							results.add(entry);
							count++;
						}
					}
					
					oReturn.values = results.toArray();
				}
				else
				{
					oReturn.values = cApp.entriesOrig;
				}
		        
				return oReturn;
			}
		};

		return filter;
	}
}
