/*
 * Keeps one banner ad that is chosen from a list of bidding units. loadAd calls bidUnit until some
 * unit wins. bidUnit passes units to headerBidUnits, then stores the winning unit and its AdView
 * and attaches the impression listener. showAd and cacheAd start a load in scope only when no ad
 * is held, and showAd then puts the view into the container through addAdView on the main thread.
 * Each impression restarts a ticker that checks for a parent every 15 seconds and then swaps in a
 * freshly loaded view.
 */
package com.greedygame.core.header_bid

import android.content.Context
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.greedygame.commons.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HeaderBiddingBanner(
    val context: Context,
    val scope: CoroutineScope,
    val units: List<HeaderBiddingUnit.Banner>,
    val analytics: FirebaseAnalytics
) {

    /**
     * Each job field holds at most one coroutine of its kind, and launching a new one first
     * cancels the previous one.
     */
    private var loadingJob: Job? = null
    private var refreshJob: Job? = null
    private var showJob: Job? = null
    /**
     * Null means not ready; bidUnit sets it and the refresh ticker clears it.
     */
    var ad: AdView? = null
    /**
     * The last winning unit, which loadAd bids alone first on later loads.
     */
    internal var selectedUnit: HeaderBiddingUnit.Banner? = null

    private val adViewListener = object : AdListener() {
        override fun onAdImpression() {
            super.onAdImpression()
            Logger.d(logTag, "Banner ad Impression")
            // Every impression cancels any pending ticker and starts a new one.
            startRefreshTicker()
        }
    }

    fun isReady() = ad != null

    // Keeps bidding until some unit has been selected.
    internal suspend fun loadAd() {
        // Without this check the loop below would never end, because selectedUnit could never be
        // set.
        if (units.isEmpty()) return
        do {
            loadingJob?.cancel()
            loadingJob = scope.launch {
                analytics.logEvent("banner_load_start", bundleOf())
                if (selectedUnit == null) {
                    bidUnit(units)
                } else {
                    // If the earlier winner fails, bidUnit resets selectedUnit to null and the
                    // full list is bid; for example, B fails, so A, B and C are bid.
                    if (!bidUnit(listOf(selectedUnit!!))) {
                        bidUnit(units)
                    }
                }
            }
            // Suspends until this round ends, and the loop retries with no pause while nothing has
            // won.
            loadingJob?.join()
        } while (selectedUnit == null)
    }

    internal suspend fun bidUnit(units: List<HeaderBiddingUnit.Banner>): Boolean {
        val unitResult = headerBidUnits(scope, context, units, analytics)

        // A result that is neither Success nor Failure leaves both fields unchanged.
        if (unitResult is HeaderBidResult.Success<*, *, *>) {
            selectedUnit = unitResult.unit as? HeaderBiddingUnit.Banner
            analytics.logEvent("banner_load_success", bundleOf())
            ad = unitResult.ad as AdView?
            ad?.adListener = adViewListener
        } else if (unitResult is HeaderBidResult.Failure<*, *>) {
            analytics.logEvent("banner_load_fail", bundleOf())
            selectedUnit = null
        }
        return selectedUnit != null
    }

    fun cacheAd() {
        if (ad != null) return

        // showAd uses the same showJob, so whichever of the two is called later cancels the
        // other's pending load.
        showJob?.cancel()
        showJob = scope.launch {
            Logger.d("KAI_DEBUG", "Loading from cacheAd")
            loadAd()
        }
    }

    internal fun addAdView(container: ViewGroup) {
        if (ad == null) return

        // Posts the view work to the main thread, and it runs at once if the caller is already
        // there.
        CoroutineScope(Dispatchers.Main.immediate).launch {
            (ad?.parent as? ViewGroup)?.removeView(ad)
            container.removeAllViews()
            container.addView(
                ad,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }
    }

    fun showAd(container: ViewGroup) {
        if (ad != null) {
            addAdView(container)
            return
        }

        showJob?.cancel()
        showJob = scope.launch {
            // Checked again because ad may have been set before this coroutine ran.
            if (ad == null) {
                Logger.d("KAI_DEBUG", "Loading from showAd")
                loadAd()
                addAdView(container)
            }
        }
    }

    // Waits until the banner sits in a container, then reloads it into that container.
    private fun startRefreshTicker() {
        refreshJob?.cancel()
        refreshJob = scope.launch {
            withContext(Dispatchers.IO) {
                var container: ViewGroup? = null
                // The loop exits after one refresh, and the next impression starts a new ticker.
                while (container == null) {
                    Logger.d(logTag, "Next Refresh loop. Sleeping for 15 seconds")
                    delay(15_000)
                    container = ad?.parent as? ViewGroup
                    if (container != null) {
                        Logger.d(logTag, "Refreshing banner.  Container exists? true")
                        Logger.d("KAI_DEBUG", "Loading from refreshTicker $ad")
                        // Makes isReady false while reloading; the old view stays visible until
                        // addAdView replaces it. It is then destroyed on the main thread, in a scope
                        // of its own because the new view's impression cancels this job.
                        val old = ad
                        ad = null
                        Logger.d("KAI_DEBUG", "Loading from refreshTicker $ad")
                        loadAd()
                        addAdView(container)
                        CoroutineScope(Dispatchers.Main.immediate).launch { old?.destroy() }
                    }
                }
            }
        }
    }

    internal companion object {
        internal const val logTag = "BannerHeaderBid"
    }
}
