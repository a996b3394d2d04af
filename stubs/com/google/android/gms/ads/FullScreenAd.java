// Stand-in for AdMob's full-screen ads (AdMob is not served here): what the interstitial, rewarded
// and rewarded interstitial ads share.
package com.google.android.gms.ads;

public abstract class FullScreenAd {
    private FullScreenContentCallback fullScreenContentCallback;

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /** Plays an ad that the user watches to its end, earning the reward if there is one, and closes. */
    protected void play(Runnable reward) {
        FullScreenContentCallback callback = fullScreenContentCallback != null
                ? fullScreenContentCallback : new FullScreenContentCallback() { };
        callback.onAdShowedFullScreenContent();
        callback.onAdImpression();
        if (reward != null) reward.run();
        callback.onAdDismissedFullScreenContent();
    }
}
