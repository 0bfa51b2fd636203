/*
 * Drives an email opt-in flow through static state. ShowRegisterEmailDialog stores the activity,
 * the icon and a Handler, then shows a prompt with a text field. Pressing Yes swaps the prompt for
 * a progress dialog and hands the typed address to a worker thread. That worker reports back by
 * posting to the stored handler, which hides the progress dialog and shows a result dialog built
 * from the stored activity. ShowRegisterEmailDialog must therefore run first, because the other
 * methods and the worker all read cApp, handler and icon.
 */
package com.pelrirel.mkt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputType;
import android.widget.EditText;

public class MmgRegisterEmail {
	private static AlertDialog result = null;
	private static AlertDialog popup = null;
	private static EditText email = null;
	private static ProgressDialog prog = null;
	public static Activity cApp = null;
	public static int icon = 0;
	public static Handler handler = null;

    public static void ShowRegisterEmailProgDialog()
    {
    	if( cApp != null ) {
	    	// Needs cApp set by ShowRegisterEmailDialog; without it nothing is shown and prog
	    	// keeps any earlier dialog.
	    	prog = new ProgressDialog( cApp );
	    	prog.setMessage( "Registering email address..." );
			prog.setTitle( "Email List" );
	    	prog.show();
    	}
    }
    
    public static void HideRegisterEmailProgDialog()
    {
    	if( prog != null ) {
    		prog.dismiss();
    	}
    }
	
	public static void ShowRegisterEmailDialog( final Activity app, int iconId ) {
		cApp = app;
		// The Handler binds to the calling thread's Looper, so this method must run on a thread
		// that has one; the worker posts all its dialog updates through it.
		handler = new Handler();
		icon = iconId;
		
	    // A fresh field is made on each call and replaces the static one that the Yes listener
	    // reads.
	    email = new EditText( cApp );
		
	    email.setWidth( 180 );
	    email.setMaxLines( 1 );
	    email.setMaxWidth( 180 );
	    
	    email.setHint( "Your email address here" );
	    email.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS );

	    popup = new AlertDialog.Builder( cApp ).create();
    	popup.setTitle( "Email List" );
    	popup.setMessage( "Would you like to register your email address for possible future notifications regarding this application or some of our other offerings?  All information is kept confidential." );
       
    	// Pressing Yes
        popup.setButton( DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() 
        {
            public void onClick( DialogInterface dialog, int which ) {
            	MmgRegisterEmail.HideRegistrationEmailDialog();
            	MmgRegisterEmail.ShowRegisterEmailProgDialog();
            	// The address is read when Yes is pressed, not when the dialog is built.
            	MmgRegisterEmailWorkerThread trd = new MmgRegisterEmailWorkerThread( email.getText().toString() );
            	trd.start();
            	return;
            } 
        }); 
        
        // Pressing No
        popup.setButton( DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() 
        {
            public void onClick( DialogInterface dialog, int which ) {
           	    return;
            } 
        });
        
        popup.setView(email);
        popup.setIcon( icon );
        popup.show();
	}
	
	public static void HideRegistrationEmailDialog()
	{
		if( popup != null ) {
			popup.dismiss();
		}
	}
	
	public static void ShowResultDialog( String title, String msg )
	{
		result = new AlertDialog.Builder( cApp ).create();
		result.setTitle( title );
		result.setMessage( msg );
        
    	// Pressing OK
        result.setButton( DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() 
        {
            public void onClick( DialogInterface dialog, int which ) {
           	    return;
            } 
        });    
        
        result.setIcon( icon );
        result.show();
	}
	
	public static void HideResultDialog()
	{
		// Clears cApp before dismissing, so a later ShowResultDialog or worker lookup needs
		// ShowRegisterEmailDialog to run again.
		cApp = null;
		
		if( result != null ) {
			result.dismiss();
		}
	}
}
