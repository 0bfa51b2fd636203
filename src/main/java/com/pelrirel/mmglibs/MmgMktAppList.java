/*
 * Activity that lists other apps, each row with an icon, name and description, and opens the store
 * page of the tapped app. onCreate publishes the activity as the static cApp, which icon worker
 * threads use to reach its handler and RefreshDrawableState. It then ensures a .nomedia file
 * exists in the list's SD folder and starts MmgMktAppListWorkerThread. RefreshList binds whatever
 * is in entries to the ListView through MmgMktAppListIconicAdapter, so entries must be filled
 * before it is called. onDestroy clears cApp, and posted icon updates check for that before
 * touching views.
 */
package com.pelrirel.mmglibs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelrirel.app.MmgAppSettings;
import com.pelrirel.app.MmgPlatforms;
import com.pelrirel.app.MmgSd;

import java.io.File;

public class MmgMktAppList extends Activity implements AdapterView.OnItemClickListener {
	public static final boolean LOGGING = false;
	
    public ListView lView = null;
    public LayoutInflater mInflater = null;
    public Context context = null;
    public MmgMktAppData[] entries = null;
    public ProgressDialog prog = null;
    
    public static MmgMktAppList cApp = null;
    public Handler handler = null;
    
    /** Called when the activity is first created. 
     */
    @Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		// Only the first live instance becomes cApp; a second one created before the first is
		// destroyed leaves cApp pointing at the older activity.
		if( cApp == null )
			cApp = this;

		setContentView( R.layout.mmg_mkt_app_list );
 	   
		if( context == null )
			context = this.getBaseContext();
	    
		if( mInflater == null )
			mInflater = this.getLayoutInflater();
	   
 	   	// The Handler is built here on the UI thread, so runnables that worker threads post to it
 	   	// run on the UI thread.
 	   	if( handler == null )
 	   	   handler = new Handler();
 	   
 	   	// Check if .nomedia file has been created and if not: create it!
    	CheckNoMediaFile();
    	
    	LoadEntries();
	}
	
	/**
	 * A .nomedia file tells the Android media scanner to skip the folder, keeping cached icons out
	 * of galleries; any failure here is ignored.
	 */
	private void CheckNoMediaFile() {
		try {
			String path = MmgSd.GetRootPath( MmgMktAppListWorkerThread.rootDir );
			path = path + File.separator + ".nomedia";
			
			File noMediaFile = new File( path );
			noMediaFile.mkdirs();
			
			if( !noMediaFile.exists() ) {
				byte[] data = { 0 };
				MmgSd.WriteFileData( path, data );
			}
		}
		catch( Exception ex2 ) {
		}
	}
	
	public void ShowProgDialog() {
    	prog = new ProgressDialog( this );
    	prog.setMessage( "Loading app list..." );
		prog.setTitle( "App List" );
    	prog.show();
    }
    
    public void HideProgDialog() {
    	if( prog != null )
    		prog.dismiss();
    }
    
    /**
     * Reached through handler posts from icon worker threads, so it runs on the UI thread;
     * invalidate asks the list to redraw.
     */
    public void RefreshDrawableState( ImageView iv, Bitmap bmp ) {
    	if( iv != null ) {
			// Change the image view to an image again...
    		iv.setImageBitmap( bmp );
			iv.setVisibility( View.VISIBLE );
		}
			
		if( lView != null )
		    lView.invalidate();
    }
    
    /**
     * Dismisses the loading dialog and builds a new adapter over the current entries each time, so
     * a reload replaces every row.
     */
    public void RefreshList() {
    	HideProgDialog();
    	
        lView = (ListView)findViewById( R.id.aList );
        lView.setAdapter( new MmgMktAppListIconicAdapter( context, R.layout.mmg_mkt_app_list, entries, mInflater ) );
        lView.setClickable( true );
        lView.setItemsCanFocus( true );
        lView.setDividerHeight( 0 );
        lView.setFastScrollEnabled( false );
        lView.setAnimationCacheEnabled(false);
        lView.setScrollingCacheEnabled(false);
        lView.setOnItemClickListener( this );
    }
    
    @Override
    public void onItemClick( AdapterView<?> parent, View view, int pos, long id ) {
    	if( view != null ) {
    		try {
    			MmgMktViewHolder vh = (MmgMktViewHolder)view.getTag();
    			// The row index comes from the MmgMktViewHolder in the view's tag, which the
    			// adapter updates on every bind, not from the pos argument. An appId of null or
    			// "-1" marks a refresh row that reloads the list instead of opening a page.
    			MmgMktAppData rowData = entries[ vh.pos ];
    			
    			// Check for action
    			if( rowData.appId == null || rowData.appId.equals( "-1" ) ) {
    				// Refresh list
    				LoadEntries();
    			}
    			else {
    				// Check device platform and open the app's store page
    				if( MmgAppSettings.PLATFORM == MmgPlatforms.NOOK ) {
    					// Start intent for Barnes and Noble
    					Intent i = new Intent();
    					// On NOOK, appUrl is passed as a product EAN to the shop details action;
    					// other platforms open appUrl as a URI with ACTION_VIEW.
    					i.setAction( "com.bn.sdk.shop.details" );
    					i.putExtra( "product_details_ean", rowData.appUrl );
    					startActivity( i );
    				}
    				else {
    					// Not Barnes and Noble, view the app url
    					Intent myIntent = new Intent (Intent.ACTION_VIEW, Uri.parse( rowData.appUrl ) );
    					startActivity( myIntent );
    				}
    			}
    		}
    		catch( Exception ex ) {
    			// Any exception, such as a missing tag, an out-of-range index or no activity able
    			// to handle the intent, ends here as an error dialog.
    			ShowErrorDialog( "Could not process your request at this time." );
    		}
    	}
    }

    private void LoadEntries() {
 	   	// Each call starts a new worker thread, so repeated taps on the refresh row start several
 	   	// at once.
 	   	MmgMktAppListWorkerThread trd = new MmgMktAppListWorkerThread();
 	   	trd.start();
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
   	   
    	// Dismisses the loading dialog and clears cApp so pending icon posts stop updating this
    	// activity.
    	HideProgDialog();
    	cApp = null;
    }
    
    public void CloseClick( View v ) {
    	try {
    		// Closes the activity; an error dialog is shown if finish throws.
    		finish();
    	}
    	catch( Exception ex ) {
    		ShowErrorDialog( "Could not process your request at this time." );
    	}
    }
    
    public void ShowErrorDialog( String msg )
	{
		AlertDialog alert = new AlertDialog.Builder( this ).create();
		alert.setTitle( "Error!" );
		alert.setMessage( msg );
     
    	// Pressing OK
     	alert.setButton( DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() 
   	    {
    	    @Override
    	    public void onClick( DialogInterface dialog, int which ) {
    	    	
    	    }
    	});
     
   	    alert.setIcon( R.drawable.mmgl_icon_diag );
   	    alert.show();
	}
    
    @Override
    public void onConfigurationChanged( Configuration config ) {
    	// Every configuration change requests portrait orientation again.
    	super.onConfigurationChanged( config );

		// Force portrait mode
		setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
    }
}
