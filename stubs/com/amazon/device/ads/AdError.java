// Plain stand-in for Amazon Mobile Ads' AdError (an ad service is not rebuilt).
package com.amazon.device.ads;

public class AdError
{ }
