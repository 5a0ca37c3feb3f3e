/* Stand-in for the ad service's AdListener: the events that the InterstitialAd stand-in reports. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdOpened() {}

    public void onAdClosed() {}
}
