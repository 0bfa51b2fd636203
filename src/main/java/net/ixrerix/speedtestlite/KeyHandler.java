/*
 * Routes key presses on a view to MainDll.cApp. Back calls BackupState, and enter or the
 * directional-pad center calls ProcessInput with the view.
 */
package net.ixrerix.speedtestlite;

import android.view.KeyEvent;
import android.view.View;

public class KeyHandler implements View.OnKeyListener {
	
	@Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {    	
		// Only key-down events are handled
		if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
    		switch (keyCode) {
    			case KeyEvent.KEYCODE_BACK:
    				MainDll.cApp.BackupState();
    				return true;
    				
    			case KeyEvent.KEYCODE_ENTER:    				
    			case KeyEvent.KEYCODE_DPAD_CENTER:
    		        // Perform action on key press
    				MainDll.cApp.ProcessInput(v);    		        
    		        return true;
    		        
    			default:
    				break;
    		}
		}
		// Returning false leaves key-up events and all other keys to other handlers.
		return false;
	}
}
