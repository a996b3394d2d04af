/*
 * Picks and shows a rewarded ad won by header bidding across the given units, which may be a
 * RewardedAd or a RewardedInterstitialAd. cacheAd and showAd both run loadAd inside showJob, and
 * loadAd runs the bid in loadingJob and waits for it. bidUnits stores the winning unit and ad in
 * shared fields, and isReady reads them. When an ad is dismissed, both ads are cleared and a fresh
 * load starts.
 */
package com.greedygame.core.header_bid

import android.app.Activity
import android.content.Context
import androidx.core.os.bundleOf
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HeaderBiddingRewarded constructor(
    val context: Context,
    val scope: CoroutineScope,
    val units: List<HeaderBiddingUnit.Rewarded<*>>,
    val analytics: FirebaseAnalytics
) {
    /**
     * showJob holds the current cacheAd or showAd coroutine, so a new call to either cancels the
     * pending one.
     */
    private var loadingJob: Job? = null
    private var showJob: Job? = null
    /**
     * Set to the winning unit on success and to null on failure, so the next load retries the last
     * winner before bidding all units.
     */
    private var selectedUnit: HeaderBiddingUnit.Rewarded<*>? = null
    private var video: RewardedAd? = null
    private var interstitial: RewardedInterstitialAd? = null

    val isReady: Boolean get() = video != null || interstitial != null

    /**
     * Returns at once for an empty unit list. Otherwise it cancels any earlier bid so only one
     * runs, then suspends until the new bid finishes.
     */
    private suspend fun loadAd(retry: Int = 3) = if (units.isEmpty()) Unit
    else {
        loadingJob?.cancel()
        loadingJob = scope.launch {

            // Try the previously winning unit first, fall back to bidding all units
            selectedUnit?.let { unit ->
                if(!bidUnits(listOf(unit))) bidUnits(units)
            } ?: bidUnits(units)
        }

        // Cancelling showJob ends this wait but not the bid, which runs in its own job until the
        // next loadAd cancels it.
        loadingJob?.join()
    }

    /**
     * Returns true on success. The caller uses this to decide whether to fall back from the last
     * winner to all units.
     */
    private suspend fun bidUnits(units: List<HeaderBiddingUnit.Rewarded<*>>): Boolean {
        when (val result = headerBidRewardedUnits(scope, context, units, analytics)) {
            is HeaderBidResultRewarded.Failure -> {
                analytics.logEvent("rewarded_load_fail", bundleOf())
                selectedUnit = null
                return false
            }
            is HeaderBidResultRewarded.Success -> {
                selectedUnit = result.maxUnit
                analytics.logEvent("rewarded_load_success", bundleOf())
                // An ad of any other type is dropped but still counts as success, so isReady keeps
                // its old value.
                when(val ad = result.ad) {
                    is RewardedAd -> video = ad
                    is RewardedInterstitialAd -> interstitial = ad
                    else -> {}
                }
                return true
            }
        }
    }

    /**
     * Does nothing while an ad is already held. It shares showJob with showAd, so a later showAd
     * cancels a pending cache.
     */
    fun cacheAd() = if (video == null && interstitial == null) {
        showJob?.cancel()
        showJob = scope.launch {
            loadAd(Int.MAX_VALUE)
        }
    }
    else Unit

    /**
     * Loads once if nothing is held. It reports "no fill" through cb if that load still yields no
     * ad.
     */
    fun showAd(cb: FullScreenContentCallback, activity: Activity, listener: OnUserEarnedRewardListener) {
        showJob?.cancel()
        showJob = scope.launch {
            if (video == null && interstitial == null) loadAd()

            if (video == null && interstitial == null) cb.onAdFailedToShowFullScreenContent(
                AdError(
                    AdRequest.ERROR_CODE_NO_FILL, "no fill", "sdkx"
                )
            )
            else {
                // A held video is shown first. The interstitial is used only when video is null.
                video?.let { vid ->
                    vid.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdClicked() {
                            cb.onAdClicked()
                        }

                        // Both ads are cleared so isReady turns false and cacheAd or showAd will
                        // load again; the refill starts before the caller hears of the dismissal.
                        // A failed show clears them too, as the ad can't be shown again.
                        override fun onAdDismissedFullScreenContent() {
                            video = null
                            interstitial = null
                            scope.launch {
                                loadAd()
                            }
                            cb.onAdDismissedFullScreenContent()
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            video = null
                            interstitial = null
                            cb.onAdFailedToShowFullScreenContent(adError)
                        }

                        override fun onAdImpression() {
                            cb.onAdImpression()
                        }

                        override fun onAdShowedFullScreenContent() {
                            cb.onAdShowedFullScreenContent()
                        }
                    }
                    // A fresh scope on the main dispatcher runs show, so cancelling showJob or
                    // scope does not stop a show already started.
                    CoroutineScope(Dispatchers.Main.immediate).launch {
                        video?.show(activity, listener)
                    }

                } ?: interstitial?.let { ins ->
                    ins.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdClicked() {
                            cb.onAdClicked()
                        }

                        // Matches the video callbacks: both ads are cleared and a reload starts
                        // before cb hears of the dismissal.
                        override fun onAdDismissedFullScreenContent() {
                            video = null
                            interstitial = null
                            scope.launch {
                                loadAd()
                            }
                            cb.onAdDismissedFullScreenContent()
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            video = null
                            interstitial = null
                            cb.onAdFailedToShowFullScreenContent(adError)
                        }

                        override fun onAdImpression() {
                            cb.onAdImpression()
                        }

                        override fun onAdShowedFullScreenContent() {
                            cb.onAdShowedFullScreenContent()
                        }
                    }
                    CoroutineScope(Dispatchers.Main.immediate).launch {
                        interstitial?.show(activity, listener)
                    }
                }
            }
        }
    }

    /**
     * Cancels any pending show and, if no ad is held, starts caching again.
     */
    fun cancelAdLoad() {
        showJob?.cancel()
        cacheAd()
    }
}
