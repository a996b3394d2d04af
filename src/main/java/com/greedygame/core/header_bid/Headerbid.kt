/*
 * Runs a parallel header-bidding auction over ad units and returns the loaded ad whose unit has
 * the highest floor. Each function launches one coroutine per unit in the caller's scope and logs
 * load, failure and success analytics events. Successful ads are collected in a ConcurrentHashMap
 * keyed by unit, because the coroutines may write to it at the same time. After joinAll waits for
 * every load, an empty map yields a no-fill LoadAdError failure, and otherwise the highest-floor
 * key wins. The first function keeps only banner and interstitial ads, the second only rewarded
 * and rewarded-interstitial ads.
 */
package com.greedygame.core.header_bid

import android.content.Context
import androidx.core.os.bundleOf
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.greedygame.commons.utils.Logger
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

private const val logTag = "HeaderBid"

internal suspend fun <T : Any> headerBidUnits(
    scope: CoroutineScope,
    context: Context,
    adUnits: List<HeaderBiddingUnit<T>>,
    analytics: FirebaseAnalytics
): HeaderBidResult<T> {
    val adsMap = ConcurrentHashMap<HeaderBiddingUnit<T>, T>()
    val jobs = mutableListOf<Job>()
    adUnits.forEach {
        // Loads run in the caller's scope, so cancelling that scope cancels the loads still
        // pending.
        jobs.add(scope.launch {
            Logger.d(logTag, "Loading ${it.id} floor- ${it.floor}")
            analytics.logEvent("unit_ad_load", bundleOf("unit_id" to it.id))
            when (val result = it.loadAd(context)) {
                is AdLoadState.Failure -> {
                    analytics.logEvent("unit_ad_load_failed", bundleOf("unit_id" to it.id))
                    Logger.d(logTag, "Loading Failed ${it.id} - error ${result.error} ")
                }
                is AdLoadState.Success -> {
                    analytics.logEvent("unit_ad_load_success", bundleOf("unit_id" to it.id))
                    Logger.d(logTag, "Loading Success ${it.id} floor- ${it.floor}")
                    @Suppress("UNCHECKED_CAST")
                    val ad = result.ad as? T
                    // A unit that loads some other kind of ad is dropped even on success, so it
                    // can never win the auction.
                    if (ad is AdView || ad is InterstitialAd) { // loaded only banner/interstitial for HB
                        adsMap[it] = ad
                    }
                }
            }
        })
    }
    // The result is built only after every load has finished, so a slow unit with a high floor
    // still gets to compete.
    jobs.joinAll()

    if (adsMap.size == 0) {
        Logger.d(logTag, "no fill - banner/interstitial")
        val noFillErr = LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "NO fill", "admob", null, null)
        return HeaderBidResult.Failure(noFillErr)
    }

    // For example, if units with floors 0.5 and 1.2 both fill, the 1.2 unit wins. With equal
    // floors, maxByOrNull keeps the first one met, and ConcurrentHashMap gives no fixed iteration
    // order.
    val maxKey =
        adsMap.keys.maxByOrNull {
                headerBiddingUnit -> headerBiddingUnit.floor
        } //gets the headerBiddingUnit with the max floor in Map



    Logger.d(logTag, "Returning max floor in list " + maxKey?.id)
    return when (maxKey) {
        null -> {
            val err = LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "no fill", "admob", null, null)
            HeaderBidResult.Failure(err)
        }
        else -> {
            // The ad is read from the map a second time using the winning key, so the map is the
            // only source of which ad belongs to which unit.
            val ad = adsMap[maxKey]
            if (ad != null) {
                HeaderBidResult.Success(ad, maxKey)
            }
            else {
                Logger.d(logTag, "maxKey $maxKey has no ad")
                val err = LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "no fill", "admob", null, null)
                HeaderBidResult.Failure(err)
            }

        }
    }
}

internal suspend fun headerBidRewardedUnits(
    scope: CoroutineScope,
    context: Context,
    adUnits: List<HeaderBiddingUnit.Rewarded<*>>,
    analytics: FirebaseAnalytics
): HeaderBidResultRewarded<*> {
    // Values are typed Any because two unrelated ad classes share the map.
    val adsMap = ConcurrentHashMap<HeaderBiddingUnit.Rewarded<*>, Any>()
    val jobs = mutableListOf<Job>()
    adUnits.forEach {
        jobs.add(scope.launch {
            analytics.logEvent("unit_ad_load", bundleOf("unit_id" to it.id))
            Logger.d(logTag, "Loading ${it.id} floor- ${it.floor}")
            when (val result = it.loadAd(context)) {
                is AdLoadState.Failure -> {
                    analytics.logEvent("unit_ad_load_fail", bundleOf("unit_id" to it.id))
                    Logger.d(logTag, "Loading Failed ${it.id} - error ${result.error}")
                }
                is AdLoadState.Success -> {
                    analytics.logEvent("unit_ad_load_success", bundleOf("unit_id" to it.id))
                    Logger.d(logTag, "Loading Success ${it.id} floor- ${it.floor}")
                    val ad = result.ad
                    // A RewardedAd or a RewardedInterstitialAd is stored; any other loaded type is
                    // ignored, like non-banner ads in the function above.
                    if (ad is RewardedAd) adsMap[it] = ad
                    if (ad is RewardedInterstitialAd) adsMap[it] = ad
                }
            }
        })
    }
    jobs.joinAll()

    if (adsMap.size == 0) {
        Logger.d(logTag, "No fill - rewarded")
        val noFillErr = LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "NO fill", "admob", null, null)
        return HeaderBidResultRewarded.Failure(noFillErr)
    }

    // Same floor comparison as above, with the same unspecified tie order.
    val maxKey = adsMap.keys.maxByOrNull { rewardedHeaderBiddingUnit ->
        rewardedHeaderBiddingUnit.floor
    } //gets the headerBiddingUnit with the max floor in Map


    Logger.d(logTag, "Returning max floor in list $maxKey")
    return when (maxKey) {
        null -> {
            val err = LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "no fill", "admob", null, null)
            HeaderBidResultRewarded.Failure(err)
        }
        else -> {
            val ad = adsMap[maxKey]
            if (ad != null) {
                // The ad comes back untyped, together with its unit, so the caller has to check
                // which of the two rewarded classes it received.
                HeaderBidResultRewarded.Success(ad, maxKey)
            }
            else {
                Logger.d(logTag, "Max floor $maxKey has no ad for it")
                val err = LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "no fill", "admob", null, null)
                HeaderBidResultRewarded.Failure(err)
            }

        }
    }
}
