/*
 * Turns AdMob's callback-based loaders into suspend functions that return an AdLoadState holding
 * either the loaded ad or the LoadAdError. Each function suspends the caller, launches the load on
 * the main dispatcher (running it inline when already on the main thread), and resumes from
 * whichever load callback fires. Banners also build an AdView whose size bannerSize picks from the
 * unit's type code.
 */
package com.greedygame.core.header_bid

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

 suspend fun loadInterstitialAd(context: Context, unit: HeaderBiddingUnit.Interstitial) =
    suspendCoroutine<AdLoadState<InterstitialAd>> { cont ->
        CoroutineScope(Dispatchers.Main.immediate).launch {
            InterstitialAd.load(
                context,
                unit.id,
                AdRequest.Builder().build(),
                object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(err: LoadAdError) {
                        // A failed load comes back as a Failure value rather than an exception, so
                        // callers branch on the state.
                        cont.resume(AdLoadState.Failure(err))
                    }

                    override fun onAdLoaded(ad: InterstitialAd) {
                        cont.resume(AdLoadState.Success(ad))
                    }
                },
            )
        }
    }

 suspend fun loadRewardedAd(context: Context, unit: HeaderBiddingUnit.Rewarded.Video) =
    suspendCoroutine<AdLoadState<RewardedAd>> { cont ->
        CoroutineScope(Dispatchers.Main.immediate).launch {
            // Same suspend-and-resume pattern as the interstitial loader, with the rewarded load
            // callback.
            RewardedAd.load(
                context,
                unit.id,
                AdRequest.Builder().build(),
                object : RewardedAdLoadCallback() {
                    override fun onAdFailedToLoad(err: LoadAdError) {
                        cont.resume(AdLoadState.Failure(err))
                    }

                    override fun onAdLoaded(ad: RewardedAd) {
                        cont.resume(AdLoadState.Success(ad))
                    }
                },
            )
        }
    }

 suspend fun loadRewardedInterstitialAd(
    context: Context,
    interstitial: HeaderBiddingUnit.Rewarded.Interstitial
) = suspendCoroutine<AdLoadState<RewardedInterstitialAd>> { cont ->
    CoroutineScope(Dispatchers.Main.immediate).launch {
        // The rewarded interstitial variant has its own load call and callback type, but the flow
        // is the same.
        RewardedInterstitialAd.load(
            context,
            interstitial.id,
            AdRequest.Builder().build(),
            object : RewardedInterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(err: LoadAdError) {
                    cont.resume(AdLoadState.Failure(err))
                }

                override fun onAdLoaded(ad: RewardedInterstitialAd) {
                    cont.resume(AdLoadState.Success(ad))
                }
            })
    }
}

 suspend fun loadBannerAd(
    context: Context,
    banner: HeaderBiddingUnit.Banner,
) = suspendCoroutine<AdLoadState<AdView>> { cont ->
    CoroutineScope(Dispatchers.Main.immediate).launch {
        // The AdView is built inside the launched block, so construction happens on the main
        // thread.
        val ad =
            AdView(
                context,
            ).apply {
                adSize = bannerSize(context, banner.type)
                adUnitId = banner.id
            }
        val request = AdRequest.Builder().build()
        // The listener is attached before loadAd, so the load result cannot arrive before anything
        // is listening for it.
        ad.adListener =
            object : AdListener() {
                override fun onAdFailedToLoad(err: LoadAdError) {
                    cont.resume(AdLoadState.Failure(err))
                }

                override fun onAdLoaded() {
                    // Success hands back the same AdView, which now holds the loaded ad and can be
                    // added to a layout.
                    cont.resume(AdLoadState.Success(ad))
                }
            }

        ad.loadAd(request)
    }
}

// Maps the banner type code to an AdMob size; unknown codes get an anchored adaptive banner
// as wide as the screen in dp.
private fun bannerSize(
    context: Context,
    adType: Int,
) = when (adType) {
    // For example, type 3 yields the 300x250 medium rectangle.
    1 -> AdSize.BANNER
    2 -> AdSize.LARGE_BANNER
    3 -> AdSize.MEDIUM_RECTANGLE
    4 -> AdSize.FULL_BANNER
    5 -> AdSize.LEADERBOARD
    else -> {
        AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            context,
            (context.resources.displayMetrics.widthPixels /
                context.resources.displayMetrics.density).toInt(),
        )
    }
}
