package net.ixrerix.speedtestlite;

import android.widget.ListView;

/**
 * Filters the stored server list as its search box is typed in.
 */
public class MmgManageServersActivityTextWatcher extends MmgSpeedTestsActivityTextWatcher {
	public MmgManageServersActivityTextWatcher(ListView LView) {
		super(LView);
	}
}
