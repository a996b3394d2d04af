// Stand-in for AdMob's RewardedInterstitialAd (AdMob is not served here).
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdServer;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public class RewardedInterstitialAd extends FullScreenAd {

    public static void load(Context context, String adUnitId, AdRequest request,
                            RewardedInterstitialAdLoadCallback callback) {
        AdServer.answer(adUnitId, () -> callback.onAdLoaded(new RewardedInterstitialAd()),
                callback::onAdFailedToLoad);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // The activity is ignored and the reward is always 1 "reward", unlike AdMob's set reward.
        play(() -> listener.onUserEarnedReward(new RewardItem(1, "reward")));
    }
}
