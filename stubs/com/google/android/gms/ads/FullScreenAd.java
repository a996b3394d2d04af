// Stand-in for AdMob's full-screen ads (AdMob is not served here): what the interstitial, rewarded
// and rewarded interstitial ads share. An ad expires an hour after it loads and then fails to show.
package com.google.android.gms.ads;

import android.os.SystemClock;

public abstract class FullScreenAd {
    private static final long LIFETIME_MILLIS = 60 * 60 * 1000;

    private final long loadedAt = SystemClock.elapsedRealtime();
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
        if (SystemClock.elapsedRealtime() - loadedAt >= LIFETIME_MILLIS) {
            callback.onAdFailedToShowFullScreenContent(
                    new AdError(0, "The ad has expired", "com.google.android.gms.ads"));
            return;
        }
        // All events fire at once here; with the SDK, the reward and the dismissal wait for the
        // user.
        callback.onAdShowedFullScreenContent();
        callback.onAdImpression();
        if (reward != null) reward.run();
        callback.onAdDismissedFullScreenContent();
    }
}
