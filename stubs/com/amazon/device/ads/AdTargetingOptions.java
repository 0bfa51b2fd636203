// Plain stand-in for Amazon Mobile Ads' AdTargetingOptions (an ad service is not rebuilt).
package com.amazon.device.ads;

public class AdTargetingOptions
{
	public AdTargetingOptions enableGeoLocation(boolean enable)
	{
		return this;
	}
}
