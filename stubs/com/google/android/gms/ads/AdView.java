// Plain stand-in for Google AdMob's AdView (an ad service is not rebuilt): an empty view group that serves no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout
{
	public AdView(Context context)
	{
		super(context);
	}

	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setAdListener(AdListener adListener)
	{ }

	// No ad is served; the listener is never called from here.
	public void loadAd(AdRequest adRequest)
	{ }

	public void destroy()
	{ }
}
