/*
 * Sealed hierarchy of ad units, each carrying an id and a floor price and loading one ad type. The
 * type parameter T ties each unit to its ad class, so loadAd returns AdLoadState<T> matching that
 * unit. Each leaf variant passes itself to a type-specific loader function.
 * HeaderBiddingInterstitial holds units of the top-level Interstitial variant.
 */
package com.greedygame.core.header_bid

import android.content.Context
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd

/**
 * Base class used for generic unit types
 */
sealed class HeaderBiddingUnit<T> private constructor(
    val id: String, val floor: Double
) {

    /**
     * Interstitial Header Bidding variant
     */
    class Interstitial(id: String, floor: Double) :
        HeaderBiddingUnit<InterstitialAd>(id, floor) {

        /**
         * This is the top-level Interstitial, not Rewarded.Interstitial, which loads a
         * RewardedInterstitialAd instead.
         */
        override suspend fun loadAd(context : Context): AdLoadState<InterstitialAd> =
            loadInterstitialAd(context, this)


    }

    /**
     * Banner Header bidding Variant
     */
    class Banner(id: String, floor: Double, val type: Int) :
        HeaderBiddingUnit<AdView>(id, floor) {

        /**
         * Passes the whole unit, so loadBannerAd can read id, floor and type from it.
         */
        override suspend fun loadAd(context : Context): AdLoadState<AdView> = loadBannerAd(context, this)

    }

    /**
     * Header Bidding support for Rewarded Video
     * */
    sealed class Rewarded<T>(id: String, floor: Double) : HeaderBiddingUnit<T>(id, floor) {

        /**
         * Rewarded Video Variant
         */
        class Video(id: String, floor: Double) : Rewarded<RewardedAd>(id, floor) {
            override suspend fun loadAd(context : Context): AdLoadState<RewardedAd> = loadRewardedAd(context, this)
        }

        /**
         * Rewarded Interstitial Video Variant
         */
        class Interstitial(id: String, floor: Double) : Rewarded<RewardedInterstitialAd>(id, floor) {
            override suspend fun loadAd(context : Context): AdLoadState<RewardedInterstitialAd> = loadRewardedInterstitialAd(context, this)
        }



    }

    /**
     * Each leaf variant overrides this by delegating to its own loader.
     */
    abstract suspend fun loadAd(context: Context): AdLoadState<T>


}
