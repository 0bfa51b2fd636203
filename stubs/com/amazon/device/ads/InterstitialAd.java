// Plain stand-in for Amazon Mobile Ads' InterstitialAd (an ad service is not rebuilt): it never loads an ad.
package com.amazon.device.ads;

import android.content.Context;

public class InterstitialAd
{
	public InterstitialAd(Context context)
	{ }

	public void setListener(AdListener listener)
	{ }

	public boolean loadAd()
	{
		return false;
	}

	public boolean showAd()
	{
		return false;
	}
}
