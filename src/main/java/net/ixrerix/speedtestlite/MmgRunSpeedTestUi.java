package net.ixrerix.speedtestlite;

/**
 * Lets a worker thread drive the run activity's widgets. Every setter posts its change to
 * owner.handler, so the change runs on that handler's thread rather than the caller's. The getters
 * are the exception: they call the owner directly on the calling thread.
 */
public class MmgRunSpeedTestUi {

	// Data members.
	private MmgRunSpeedTestActivity owner = null;
	
	// Ctor.
	public MmgRunSpeedTestUi(MmgRunSpeedTestActivity Owner) {
		owner = Owner;
	}
	
	// Show message.
	public void ShowMessage(final String message, final String title) {
		// Returns as soon as the runnable is queued. The message appears later, so callers cannot
		// assume it is visible when this returns.
		owner.handler.post(new Runnable() {
			public void run() {
				owner.ShowMessage(message, title);
			}			
		});	
	}
	
	// Set up progress bar display count.
	public void SetProgressBarMax(final int max) {
		owner.handler.post(new Runnable() {
			public void run() {
				owner.SetProgressBarMax(max);
			}			
		});
	}
	
	// Increment progress bar.
	public void IncrementProgressBar() {
		owner.handler.post(new Runnable() {
			public void run() {
				// Reads the current value when the runnable runs, not when it is posted. Several
				// queued increments therefore each add one, in order: three posts on a value of 5
				// give 8.
				owner.SetProgressBarValue(owner.GetProgressBarValue() + 1);
			}			
		});
	}
	
	// Set progress bar value.
	public void SetProgressBarValue(final int val) {
		owner.handler.post(new Runnable() {
			public void run() {
				owner.SetProgressBarValue(val);
			}			
		});
	}
	
	// Set progress bar text message.
	public void SetProgressBarMsg(final String msg) {
		owner.handler.post(new Runnable() {
			public void run() {
				owner.SetProgressBarMsg(msg);
			}			
		});
	}
	
	// Enable run button.
	public void EnableStartButton() {
		owner.handler.post(new Runnable() {
			public void run() {
				owner.EnableStartButton();
			}			
		});
	}
	
	// Enable stop button.
	public void EnableStopButton() {
		owner.handler.post(new Runnable() {
			public void run() {
				owner.EnableStopButton();
			}			
		});
	}
	
	// Enable close button.
	public void EnableCloseButton() {
		owner.handler.post(new Runnable() {
			public void run() {
				owner.EnableCloseButton();
			}			
		});
	}
	
	// Enable view button.
	public void EnableViewButton() {
		owner.handler.post(new Runnable() {
			public void run() {
				owner.EnableViewButton();
			}			
		});
	}
	
	// Disable run button.
	public void DisableStartButton() {
		owner.handler.post(new Runnable() {
			public void run() {
				owner.DisableStartButton();
			}			
		});
	}
	
	// Disable stop button.
	public void DisableStopButton() {
		owner.handler.post(new Runnable() {
			public void run() {
				owner.DisableStopButton();
			}			
		});
	}
	
	// Disable close button.
	public void DisableCloseButton() {
		owner.handler.post(new Runnable() {
			public void run() {
				owner.DisableCloseButton();
			}			
		});
	}
	
	// Disable view button.
	public void DisableViewButton() {
		owner.handler.post(new Runnable() {
			public void run() {
				owner.DisableViewButton();
			}			
		});
	}
	
	// Set the server spinner selection.
	public void SetServerSelection(final int index) {
		owner.handler.post(new Runnable() {
			public void run() {
				owner.SetServerSelection(index);
			}			
		});
	}
	
	// Set the test type spinner selection.
	public void SetTestTypeSelection(final int index) {
		owner.handler.post(new Runnable() {
			public void run() {
				owner.SetTestTypeSelection(index);
			}			
		});
	}
	
	// Disable the server spinner.
	public void DisableServerSpinner() {
		owner.handler.post(new Runnable() {
			public void run() {
				owner.DisableServerSpinner();
			}			
		});
	}
	
	// Enable the server spinner.
	public void EnableServerSpinner() {
		owner.handler.post(new Runnable() {
			public void run() {
				owner.EnableServerSpinner();
			}			
		});
	}
	
	// Disable the test type spinner.
	public void DisableTestTypeSpinner() {
		owner.handler.post(new Runnable() {
			public void run() {
				owner.DisableTestTypeSpinner();
			}			
		});
	}
	
	// Enable the test type spinner.
	public void EnableTestTypeSpinner() {
		owner.handler.post(new Runnable() {
			public void run() {
				owner.EnableTestTypeSpinner();
			}			
		});
	}
	
	// Get the location from the edit box.
	public String GetTestLocation() {
		// Not posted, so this reads the edit box on the caller's thread and returns at once.
		return owner.GetTestLocation();
	}
	
	// Set the location in the edit box.
	public void SetTestLocation(final String s) {
		final String rs = s;
		owner.handler.post(new Runnable() {
			public void run() {
				owner.SetTestLocation(rs);
			}			
		});
	}
	
	// Disable the test location field.
	public void DisableTestLocation() {
		owner.handler.post(new Runnable() {
			public void run() {
				owner.DisableTestLocation();
			}			
		});
	}
	
	// Enable the test location field.
	public void EnableTestLocation() {
		owner.handler.post(new Runnable() {
			public void run() {
				owner.EnableTestLocation();
			}			
		});
	}
	
	// Disable the GPS data spinner.
	public void DisableGpsSpinner() {
		owner.handler.post(new Runnable() {
			public void run() {
				owner.DisableGpsSpinner();
			}			
		});
	}
	
	// Enable the GPS data spinner.
	public void EnableGpsSpinner() {
		owner.handler.post(new Runnable() {
			public void run() {
				owner.EnableGpsSpinner();
			}			
		});
	}
	
	// Get idx value for GPS selection.
	public int GetTestGpsIdx() {
		// Like GetTestLocation, this is a direct read with no post.
		return owner.GetTestGpsIdx();
	}
	
	// Get text value for GPS selection.
	public String GetTestGpsStr() {
		return owner.GetTestGpsStr();
	}
	
	// Set GPS data spinner selection.
	public void SetTestGpsSelection(final boolean val) {
		owner.handler.post(new Runnable() {
			public void run() {
				owner.SetTestGpsSelection(val);
			}			
		});
	}
	
	// Go to view speed test activity.
    public void StartViewSpeedTestActivity(final String fileName) {
    	// Posted like the widget setters, so this queues behind any UI updates posted before it.
    	owner.handler.post(new Runnable() {
			public void run() {
				owner.StartViewSpeedTestActivity(fileName);
			}    		
		});
    }
}
