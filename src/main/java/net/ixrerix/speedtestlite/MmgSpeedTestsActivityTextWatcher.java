package net.ixrerix.speedtestlite;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Filterable;
import android.widget.ListView;

/**
 * Hands the text typed in a list screen's search box to the filter of the list's current adapter.
 */
public class MmgSpeedTestsActivityTextWatcher implements TextWatcher {
	private ListView lView = null;

	public MmgSpeedTestsActivityTextWatcher(ListView LView) {
		lView = LView;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (lView.getAdapter() != null) {
			((Filterable) lView.getAdapter()).getFilter().filter(s);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
