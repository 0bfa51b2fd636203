// Plain stand-in for Amazon Mobile Ads' AdLayout (an ad service is not rebuilt): an empty view group that serves no ads.
package com.amazon.device.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout
{
	public AdLayout(Context context)
	{
		super(context);
	}

	public AdLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setTimeout(int timeout)
	{ }

	public void setListener(AdListener listener)
	{ }

	// No ad is served; the listener is never called from here.
	public boolean loadAd(AdTargetingOptions options)
	{
		return false;
	}

	public void destroy()
	{ }
}
