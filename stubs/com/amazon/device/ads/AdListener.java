// Plain stand-in for Amazon Mobile Ads' AdListener (an ad service is not rebuilt).
package com.amazon.device.ads;

public interface AdListener
{
	void onAdLoaded(Ad ad, AdProperties adProperties);

	void onAdFailedToLoad(Ad ad, AdError error);

	void onAdExpanded(Ad ad);

	void onAdCollapsed(Ad ad);

	void onAdDismissed(Ad ad);
}
