// Plain stand-in for Amazon Mobile Ads' Ad (an ad service is not rebuilt).
package com.amazon.device.ads;

public interface Ad
{ }
