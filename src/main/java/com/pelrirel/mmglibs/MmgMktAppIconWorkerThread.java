/*
 * Fills one list-row ImageView with an app icon on a background thread. The icon comes from a
 * cached PNG named app_<id>.png in the mmg_app_icons SD folder when one exists. Otherwise it is
 * downloaded, written to that cache and used. Results reach the view only through
 * MmgMktAppList.cApp.handler, and only while the view's Integer tag still equals the row position
 * this thread was made for, so a recycled row is not given another row's icon. End sets a stop
 * flag that is checked between the slow steps, and IsRunning reports whether run is in progress.
 */
package com.pelrirel.mmglibs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.pelrirel.app.MmgSd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class MmgMktAppIconWorkerThread extends Thread {
	
	private static final boolean LOGGING = false;
	
	private String id = null;
	private ImageView iv = null;
	private int pos = -1;
	private boolean running = false;
	private boolean stop = false;
	private int delay = -1;
	private String rootDir = "mmg_app_icons";
	
	public MmgMktAppIconWorkerThread( String _id, ImageView _iv, int _pos ) {
		super();
		
		id = _id;
		iv = _iv;
		pos = _pos;
		// Hidden until RefreshDrawableState shows it with the loaded bitmap.
		iv.setVisibility( View.INVISIBLE );
		// -1 means no wait before loading.
		delay = -1;
		
		PrepSD();
	}
	
	public MmgMktAppIconWorkerThread( String _id, ImageView _iv, int _pos, int _delay ) {
		super();
		
		id = _id;
		iv = _iv;
		pos = _pos;
		iv.setVisibility( View.INVISIBLE );
		delay = _delay;
		
		PrepSD();
	}
	
	/**
	 * Makes sure the cache folder exists before run reads or writes icons in it.
	 */
	private void PrepSD() {
		String path = MmgSd.GetRootPath( rootDir );
		File dir = new File( path );
		dir.mkdirs();
	}
	
	public synchronized void End() {
		stop = true;
	}
	
	public synchronized boolean IsRunning() {
		return running;
	}
	
	public void run() {
		running = true;
		
		try {
			if( iv != null ) {
				Integer tag = (Integer)iv.getTag();
				
				// Optional delay before loading the icon
				if( delay != -1 ) {
					try {
						// Sleeps delay milliseconds; an interrupt only ends the wait early.
						Thread.sleep( delay );
					}
					catch( Exception e )
					{
					}
				}
				
				// A real id with a valid position loads that icon from cache or network. An id of
				// "-1" draws the default icon whatever the position. A position of -1 with a real
				// id does nothing and leaves the view hidden.
				if( pos != -1 && !id.equals( "-1" ) ) {
					// Check if the app icon already exists on the SD
					String path = MmgSd.GetRootPath( rootDir );
					path = path + File.separator + "app_" + id + ".png";
					
					// Interrupted, bail out ASAP!
					if( stop ) {
						return;
					}
					
					if( MmgSd.CheckFileExists( path ) ) {
						// Icon located on SD, fetch it
						byte[] b = MmgSd.ReadFileData( path );
						final Bitmap cachedBitmap = BitmapFactory.decodeByteArray( b, 0, b.length );
				
						// Interrupted, bail out ASAP!
						if( stop ) {
							return;
						}
						
						// Only update the view if it still shows this position
						tag = (Integer)iv.getTag();
						// Re-reads the tag now because the adapter may have rebound this ImageView
						// to another position while the file was being read.
						if( pos == tag.intValue() )
							MmgMktAppList.cApp.handler.post( 
									new Runnable() {
							            @Override
							            public void run() { if( MmgMktAppList.cApp != null ) MmgMktAppList.cApp.RefreshDrawableState( iv, cachedBitmap ); }
							        } 
					    		);
					}
					else {
						// Icon not located on SD, go grab it
						final Bitmap downloadedBitmap = GetBitmapFromURL( "http://service-host.example:83/app_icons/" + id + ".png" );
						
						// Interrupted, bail out ASAP!
						if( stop ) {
							return;
						}
						
						// Write Bitmap out to SD
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						// PNG is lossless, so the quality argument has no effect.
						downloadedBitmap.compress( Bitmap.CompressFormat.PNG, 100, stream );
						stream.flush();
						stream.close();
						byte[] b = stream.toByteArray();
						MmgSd.WriteFileData( path, b );
					
						// Interrupted, bail out ASAP!
						if( stop ) {
							return;
						}
						
						// Only update the view if it still shows this position
						tag = (Integer)iv.getTag();
						if( pos == tag.intValue() )
							MmgMktAppList.cApp.handler.post( 
									new Runnable() {
							            @Override
							            public void run() { if( MmgMktAppList.cApp != null ) MmgMktAppList.cApp.RefreshDrawableState( iv, downloadedBitmap ); }
							        } 
					    		);
					}
				}
				else if( pos != -1 || id.equals( "-1" ) ) {
					// Reserved value of no value: "-1", draw default MMGL application icon
					final Bitmap defaultBitmap = BitmapFactory.decodeResource( MmgMktAppList.cApp.getResources(), R.drawable.mmgl_icon );
		    		MmgMktAppList.cApp.handler.post( 
		    			new Runnable() {
	    		            @Override
	    		            public void run() { if( MmgMktAppList.cApp != null ) MmgMktAppList.cApp.RefreshDrawableState( iv, defaultBitmap ); }
	    		        } 
		    		);
				}
			}
		}
		catch( Exception e ) {
			// Do nothing
		}
		finally {
			// Cleared in finally so IsRunning turns false on every exit, including the early
			// returns after End.
			running = false;
		}
	}
	
	/**
	 * Opens an HTTP connection, decodes the body as a bitmap and disconnects in finally whenever a
	 * connection was opened. Returns null on any exception, and decodeStream itself returns null
	 * for data it cannot decode.
	 */
	public Bitmap GetBitmapFromURL( String src ) {
		HttpURLConnection connection = null;
	    try {
	        java.net.URL url = new java.net.URL( src );
	        connection = (HttpURLConnection)url.openConnection();
	        connection.setDoInput( true );
	        connection.connect();
	        InputStream input = connection.getInputStream();
	        Bitmap myBitmap = BitmapFactory.decodeStream( input );
	        input.close();
	        return myBitmap;
	    } 
	    catch (Exception e)
	    {
	        e.printStackTrace();
	        return null;
	    }
	    finally
	    {
	        if( connection != null ) connection.disconnect();
	    }
	}
}
