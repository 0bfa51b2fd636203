package net.ixrerix.speedtestlite;

import android.widget.ListView;

/**
 * Filters the public server list as its search box is typed in.
 */
public class MmgAddPublicServerActivityTextWatcher extends MmgSpeedTestsActivityTextWatcher {
	public MmgAddPublicServerActivityTextWatcher(ListView LView) {
		super(LView);
	}
}
