// Plain stand-in for Google AdMob's AdListener (an ad service is not rebuilt).
package com.google.android.gms.ads;

public abstract class AdListener
{
	public void onAdLoaded()
	{ }

	public void onAdFailedToLoad(int errorCode)
	{ }
}
