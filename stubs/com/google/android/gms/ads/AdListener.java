// Stand-in for AdMob's AdListener (AdMob is not served here): an AdView's events.
package com.google.android.gms.ads;

/**
 * The SDK's AdListener also has onAdClicked, onAdOpened and onAdClosed, which this one lacks.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdImpression() {
    }
}
