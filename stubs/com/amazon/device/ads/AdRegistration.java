// Plain stand-in for Amazon Mobile Ads' AdRegistration (an ad service is not rebuilt).
package com.amazon.device.ads;

public class AdRegistration
{
	public static void setAppKey(String appKey)
	{ }
}
