/*
 * Validates one email address off the UI thread, calls MmgRegisterEmailWebCall for addresses that
 * pass, and posts the outcome back through MmgRegisterEmail.handler. Each path, including the
 * exception path, posts two runnables in order: first hide the progress dialog, then show a result
 * dialog with a title and message for that outcome. It relies on
 * MmgRegisterEmail.ShowRegisterEmailDialog having set handler and cApp first.
 */
package com.pelrirel.mkt;

public class MmgRegisterEmailWorkerThread extends Thread {
	private String emailAddress = null;
	
	public MmgRegisterEmailWorkerThread( String email ) {
		super();
		emailAddress = email;
	}
	
	public void run() {
		try {
		    // Checks run in this order: null or empty, then longer than 100 characters, then a
		    // loose format test that only needs a "." and an "@" anywhere. Example: "a@b" fails
		    // for lack of a dot, while "x.y@z" passes and reaches the web call.
		    if( emailAddress != null && !emailAddress.equals( "" ) ) {
		    	if( emailAddress.length() > 100 ) {
		    		MmgRegisterEmail.handler.post( new Runnable() {
		    		    @Override
		    		    public void run() { MmgRegisterEmail.HideRegisterEmailProgDialog(); }
		    		} );
		    		MmgRegisterEmail.handler.post( new Runnable() {
		    		    @Override
		    		    public void run() { MmgRegisterEmail.ShowResultDialog( "Error!", "Email address must be less than 100 characters long." ); }
		    		} );
		    	}
		    	else if( emailAddress.indexOf( "." ) != -1 && emailAddress.indexOf( "@" ) != -1 ) {
    			    // Runs the blocking network call on this worker thread while the dialogs are
    			    // updated on the handler's thread. If cApp has been cleared, getPackageName
    			    // throws and the catch block reports the generic error.
    			    final String ret = MmgRegisterEmailWebCall.RegisterEmail( MmgRegisterEmail.cApp.getPackageName(), emailAddress );
    			    // A null or "error" reply counts as failure; any other string counts as
    			    // success.
    			    if( ret == null || ret.equals( "error" ) ) {
		    			// Error logging the email address
		    			MmgRegisterEmail.handler.post( new Runnable() {
	    		            @Override
	    		            public void run() { MmgRegisterEmail.HideRegisterEmailProgDialog(); }
	    		        } );
		    			MmgRegisterEmail.handler.post( new Runnable() {
	    		            @Override
	    		            public void run() { MmgRegisterEmail.ShowResultDialog( "Error!", "There was an error logging your email address please try again in a few moments." ); }
	    		        } );
		    		}
		    		else {
		    			// Success!
		    			MmgRegisterEmail.handler.post( new Runnable() {
    		                @Override
    		                public void run() { MmgRegisterEmail.HideRegisterEmailProgDialog(); }
    		            } );
		    			MmgRegisterEmail.handler.post( new Runnable() {
    		                @Override
    		                public void run() { MmgRegisterEmail.ShowResultDialog( "Notice", "Your email address has been logged!" ); }
    		            } );
		    		}
		    	}
		    	else {
		    		// email address is not valid or correct format...
		    		MmgRegisterEmail.handler.post( new Runnable() {
		                @Override
		                public void run() { MmgRegisterEmail.HideRegisterEmailProgDialog(); }
		            } );
		    		MmgRegisterEmail.handler.post( new Runnable() {
		                @Override
		                public void run() { MmgRegisterEmail.ShowResultDialog( "Error!", "Email address is not in the correct format or is invalid." ); }
		            } );
		    	}
		    }
		    else {
		    	// email address cannot be empty...
		    	MmgRegisterEmail.handler.post( new Runnable() {
	                @Override
	                public void run() { MmgRegisterEmail.HideRegisterEmailProgDialog(); }
	            } );
		    	MmgRegisterEmail.handler.post( new Runnable() {
	                @Override
	                public void run() { MmgRegisterEmail.ShowResultDialog( "Error!", "Email address cannot be left blank." ); }
	            } );
		    }
		}
		catch( Exception e ) {
		    // Error logging the email address
			MmgRegisterEmail.handler.post( new Runnable() {
                @Override
                public void run() { MmgRegisterEmail.HideRegisterEmailProgDialog(); }
            } );
			MmgRegisterEmail.handler.post( new Runnable() {
                @Override
                public void run() { MmgRegisterEmail.ShowResultDialog( "Error!", "There was an error logging your email address please try again in a few moments." ); }
            } );
		}
	}
}
