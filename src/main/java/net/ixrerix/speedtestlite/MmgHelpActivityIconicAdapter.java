/*
 * Array adapter that turns each entry into a row whose title is the entry's text, with the
 * subtitle hidden. Every row and title view carries a fresh MmgButtonAction holding the position,
 * the text as tag and VIEW as action, and title clicks go to the owning MmgHelpActivity. getCount
 * and getView read the entries field, which the filter's publishResults may replace, while
 * entriesOrig keeps the unfiltered copy.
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

public class MmgHelpActivityIconicAdapter extends ArrayAdapter<Object> implements Filterable {
	public Context context;
	public LayoutInflater mInflater;
	public Object[] entries;
	/**
	 * Static and overwritten by each constructor, so it refers to the most recently built adapter;
	 * the filter's empty-constraint branch reads entriesOrig through it.
	 */
	public static MmgHelpActivityIconicAdapter cApp;
	public Object[] entriesOrig;
	public MmgHelpActivity owner;
	
    public MmgHelpActivityIconicAdapter(Context _context, int _id, Object[] _entries, 
    		LayoutInflater _mInflator, MmgHelpActivity Owner) {
        super(_context, _id, _entries);
        this.context = _context;
        this.entries = _entries;
        // A shallow clone: a separate array holding the same element objects, left untouched when
        // publishResults swaps entries.
        this.entriesOrig = _entries.clone();
        this.mInflater = _mInflator;
        cApp = this;
        this.owner = Owner;
    }

    @Override
    public int getCount() {
        return entries.length;
    }
    
    @Override
    public synchronized View getView(int position, View convertView, ViewGroup parent) {
        // A position at or past the end of entries gets a freshly inflated row with no text or
        // tag.
        if (position < entries.length) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.mmg_help_activity_row, null);
            }
            
            String tmp = "" + entries[position];
        	// A new action per call, so a recycled convertView gets the tag for its new position
        	// instead of keeping the old one.
        	MmgButtonAction bAct = new MmgButtonAction();
        	bAct.setIndex(position);
        	bAct.setTag(tmp);
        	bAct.setAction(MmgButtonAction.MmgActionTypes.VIEW);
        	
            TextView txtView = ((TextView) convertView.findViewById(R.id.helpActivityTitle));
            txtView.setFocusable(false);
            txtView.setFocusableInTouchMode(false);
            txtView.setText("" + tmp);
            txtView.setOnClickListener(this.owner);
            txtView.setTag(bAct);
            
            txtView = ((TextView) convertView.findViewById(R.id.helpActivitySubTitle));
            txtView.setFocusable(false);
            txtView.setFocusableInTouchMode(false);
            txtView.setVisibility(View.GONE);
            
            //link this entry up to the view objects for future actions
            convertView.setTag(bAct);
            convertView.setFocusable(false);
            convertView.setFocusableInTouchMode(false);
        } else {
        	convertView = mInflater.inflate(R.layout.mmg_help_activity_row, null);
        }
        return convertView;
    }
    
	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				entries = (Object[])results.values;
				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults oReturn = new FilterResults();
				ArrayList<ServerRegistration> results = new ArrayList<ServerRegistration>();
				int count = 0;
				// A null or empty constraint restores the original entries; otherwise host, alias,
				// country and region are each lowercased, and an entry is kept if any of them
				// contains the constraint.
				if(constraint != null && !constraint.equals("")){
					for (int i=0;i<entriesOrig.length;i++){
						ServerRegistration server = (ServerRegistration)entriesOrig[i];
						if (server.getIpHost().toLowerCase().contains(constraint) ||
								server.getAlias().toLowerCase().contains(constraint) ||
								server.getCountry().toLowerCase().contains(constraint) ||
								server.getRegion().toLowerCase().contains(constraint))
						{
							results.add(server);
							count++;
						}
					}
					oReturn.values = results.toArray();
				}else{
					oReturn.values = MmgHelpActivityIconicAdapter.cApp.entriesOrig;
				}
				return oReturn;

			}
		};
	}
}
