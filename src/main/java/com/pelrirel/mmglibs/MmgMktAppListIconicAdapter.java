/*
 * ArrayAdapter that binds MmgMktAppData entries to list rows and reuses each row's views through a
 * MmgMktViewHolder kept in the row's tag. Each bind writes the row position into the holder and
 * into the icon ImageView's tag, then starts a new MmgMktAppIconWorkerThread. That thread checks
 * the tag before setting the icon, so recycled rows keep the right image. The static cApp points
 * at the most recently created adapter.
 */
package com.pelrirel.mmglibs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MmgMktAppListIconicAdapter extends ArrayAdapter<Object> {
	public Context context;
	public Object[] entries;
	public LayoutInflater mInflater;
	public static MmgMktAppListIconicAdapter cApp;
	
	public MmgMktAppListIconicAdapter( Context _context, int text1, Object[] _entries, LayoutInflater _mInflator ) {
		super( _context, text1, _entries );
		
		context = _context;
		entries = _entries;
		mInflater = _mInflator;
		cApp = this;
	}
	
	public int getCount() {
		return entries.length;
	}
	
	public synchronized View getView( int position, View row, ViewGroup parent ) {
		MmgMktAppData rowData;
		
		// Positions past the array get a freshly inflated empty row; a null entry returns the
		// passed row unchanged, which can be null.
		if( position < entries.length ) {
			rowData = (MmgMktAppData)entries[ position ];
			
			if( rowData != null ) {
				MmgMktViewHolder viewHolder;
				
				if( row == null ) {
					row = mInflater.inflate( R.layout.mmg_mkt_app_list_row, null );
					
		    		viewHolder = new MmgMktViewHolder();

		    		viewHolder.appIcon = (ImageView)row.findViewById( R.id.appIcon );
		    		viewHolder.appNameTxt = (TextView)row.findViewById( R.id.appName );
		    		viewHolder.appDescTxt = (TextView)row.findViewById( R.id.appDesc );
		    		viewHolder.pos = position;
		    		row.setTag( viewHolder );
				}
				
				viewHolder = (MmgMktViewHolder)row.getTag();
				viewHolder.pos = position;

				if( viewHolder == null ) {
					viewHolder = new MmgMktViewHolder();

		    		viewHolder.appIcon = (ImageView)row.findViewById( R.id.appIcon );
		    		viewHolder.appNameTxt = (TextView)row.findViewById( R.id.appName );
		    		viewHolder.appDescTxt = (TextView)row.findViewById( R.id.appDesc );
		    		viewHolder.pos = position;
		    		row.setTag( viewHolder );
				}
				
				// This tag is what the icon worker compares against its own position before
				// drawing.
				viewHolder.appIcon.setTag( position );
				viewHolder.appNameTxt.setText( rowData.appName );
				viewHolder.appDescTxt.setText( rowData.appDesc );
				
				// Load the icon on a worker thread
	    		MmgMktAppIconWorkerThread trd = new MmgMktAppIconWorkerThread( rowData.appId, viewHolder.appIcon, position );
		 	   	trd.start();
			}
		}
		else {
			// Position outside the entries, return a blank row
			row = mInflater.inflate( R.layout.mmg_mkt_app_list_row, null );
		}

		return row;
	}
}
