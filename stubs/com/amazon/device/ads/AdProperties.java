// Plain stand-in for Amazon Mobile Ads' AdProperties (an ad service is not rebuilt).
package com.amazon.device.ads;

public class AdProperties
{ }
