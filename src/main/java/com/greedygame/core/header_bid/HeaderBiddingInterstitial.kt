package com.greedygame.core.header_bid

import android.app.Activity
import android.content.Context
import androidx.core.os.bundleOf
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Used for managing current Interstitial Ad
 *
 * @param context provided for loading [InterstitialAd] Instances
 * @param scope Provided to obtain ads from [headerBidUnits]
 * @param units Units that are to be tried to load
 * @param analytics Used for firebase logging about bid statuses
 * */
internal class HeaderBiddingInterstitial(
    val context: Context, val scope: CoroutineScope,
    val units: List<HeaderBiddingUnit.Interstitial>, val analytics: FirebaseAnalytics
) {
    var ad :InterstitialAd? = null

    val isReady : Boolean
        get() = ad != null

    private var loadingJob  : Job?= null
    private var showJob : Job? = null

    /**
     * Stores the successful unit which has sent the [ad]
     * This can be used to query only [selectedUnit] when requesting the ad Again
     * */
    private var selectedUnit : HeaderBiddingUnit.Interstitial? = null

    /**
     * Loads zero or more units for fetching the ad
     * Initially tries, all units until a bidded unit successfully sends the ad
     * */
    private suspend fun loadAd(num : Int = 3) {
        // With no units nothing is launched and ad stays null, so showAd reports no fill.
        if (units.isEmpty()) return
        // Cancel all previous requests
        loadingJob?.cancel()
        // Only one load runs at a time, because any earlier loadingJob is cancelled first.
        loadingJob = scope.launch {
            analytics.logEvent("inter_load_start", bundleOf())
            // Tries the last winning unit on its own first, and falls back to bidding across all
            // units if it fails.
            val current = selectedUnit
            if (current == null) {
                bidUnit(units)
            } else {
                if (!bidUnit(listOf(current)))
                    bidUnit(units)

            }
        }
        // Waits for the load so callers can read ad as soon as loadAd returns.
        loadingJob?.join()
    }

    private suspend fun bidUnit(list : List<HeaderBiddingUnit.Interstitial>) : Boolean {
        val res = headerBidUnits(scope, context, list, analytics)
        if (res is HeaderBidResult.Success<*,*,*>) {
            // If the winning unit is not an Interstitial, the cast gives null and bidUnit returns
            // false.
            selectedUnit = res.unit as? HeaderBiddingUnit.Interstitial
            analytics.logEvent("inter_load_success", bundleOf())

            @Suppress("UNCHECKED_CAST")
            ad = res.ad as InterstitialAd
        } else if (res is HeaderBidResult.Failure<*,*>) {
            analytics.logEvent("inter_load_fail", bundleOf())
            // Clearing the unit makes the next load bid across every unit again.
            selectedUnit = null
        }
        return selectedUnit != null
    }

    /**
     * Creates a [ad] singleton instance if an [ad] does not exist
     * Previously loaded refresh requests are cancelled
     * */
    fun cacheAd() {
        // Does nothing while an ad is cached. Otherwise any pending show coroutine is cancelled.
        if (ad != null) return
        showJob?.cancel()
        showJob = scope.launch {
            loadAd(Int.MAX_VALUE)
        }
    }

    /**
     * Shows an already cached [InterstitialAd] from [loadAd] to [activity]
     * A singleton instance of load operation is triggered when there is no instance [ad]
     * present in cache.
     * [callback] is notified with a no-fill error when no ad could be loaded
     * */
    fun showAd(callback: FullScreenContentCallback, activity: Activity) {
        // Cancels an unfinished earlier show or cache request.
        showJob?.cancel()
        showJob = scope.launch {
            if (ad == null) {
                loadAd()

                // Still null after loading means no unit returned an ad.
                if (ad == null) {
                    callback.onAdFailedToShowFullScreenContent(
                        AdError(
                            AdRequest.ERROR_CODE_NO_FILL,
                            "no fill",
                            "sdkx"
                        )
                    )
                    return@launch
                }
            }

            ad?.fullScreenContentCallback = object : FullScreenContentCallback() {

                override fun onAdClicked() = callback.onAdClicked()
                override fun onAdDismissedFullScreenContent() {
                    // Clearing ad makes isReady false, so the next show loads a fresh ad.
                    this@HeaderBiddingInterstitial.ad = null
                    // On ad dismissed, immediately trigger a new ad
                    scope.launch { loadAd() }
                    callback.onAdDismissedFullScreenContent()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // An ad that failed to show can't be shown again, so the next show loads anew.
                    this@HeaderBiddingInterstitial.ad = null
                    callback.onAdFailedToShowFullScreenContent(adError)
                }

                override fun onAdImpression() = callback.onAdImpression()
                override fun onAdShowedFullScreenContent() = callback.onAdShowedFullScreenContent()
            }

            // Shows on the main thread, without redispatch if the caller is already on it.
            CoroutineScope(Dispatchers.Main.immediate).launch {
                ad?.show(activity)
            }
        }
    }


}
