/*
 * Downloads an ad configuration as JSON from a URL, parses it with Moshi and builds one
 * process-wide instance that holds banner, interstitial and rewarded header-bidding units. Callers
 * go through the companion: while the instance is null, the readiness getters return false and the
 * show and cancel calls do nothing. If the download throws, a ConfigRetryListener built from the
 * same context and URL is attached to a network observer, and a later successful build clears that
 * retry state. The three units share one IO coroutine scope and one analytics handle, and all of
 * them re-cache whenever the network is found.
 */
package com.greedygame.core

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.greedygame.commons.system.NetworkStatusObserver
import com.greedygame.commons.utils.Logger
import com.greedygame.core.header_bid.AdConfigResponse
import com.greedygame.core.header_bid.HeaderBiddingBanner
import com.greedygame.core.header_bid.HeaderBiddingInterstitial
import com.greedygame.core.header_bid.HeaderBiddingRewarded
import com.greedygame.core.header_bid.HeaderBiddingUnit
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.plus

@Suppress("UNUSED")
class GreedyHeaderBid private constructor(
        context: Context,
        banners: List<HeaderBiddingUnit.Banner>,
        interstitials: List<HeaderBiddingUnit.Interstitial>,
        rewards: List<HeaderBiddingUnit.Rewarded<*>>) {

    companion object {
        private const val TAG = "GreedyHeaderBid"

        /**
         * Set only after a parse succeeds and the instance is built; a failed download or a failed
         * parse leaves it false.
         */
        private var mIsInitialized = false

        private var instance: GreedyHeaderBid? = null

        private var networkObserver: NetworkStatusObserver? = null

        /**
         * Created only while unset, so repeated failures reuse one listener object; a successful
         * initialize sets it back to null.
         */
        private var networkEventListener: ConfigRetryListener? = null

        @JvmStatic
        val isInitialized: Boolean
            get() {
                return mIsInitialized
            }

        @JvmStatic
        val isBannerReady: Boolean
            get() {
                // The banner unit exposes isReady as a function while the others expose a
                // property; comparing to true turns a null instance into false.
                return instance?.mBannerImpl?.isReady() == true
            }

        @JvmStatic
        val isInterstitialReady: Boolean
            get() {
                return instance?.mInterImpl?.isReady == true
            }

        @JvmStatic
        val isRewardedReady: Boolean
            get() {
                return instance?.mRewardedImpl?.isReady == true
            }

        @JvmStatic
        fun showBannerAd(view: FrameLayout) {
            instance?.mBannerImpl?.showAd(view)
        }

        @JvmStatic
        fun showInterstitialAd(callback: FullScreenContentCallback, activity: Activity) {
            instance?.mInterImpl?.showAd(callback, activity)
        }

        @JvmStatic
        fun showRewardedAd(callback: FullScreenContentCallback, activity: Activity, listener: OnUserEarnedRewardListener) {
            instance?.mRewardedImpl?.showAd(callback, activity, listener)
        }

        @JvmStatic
        fun cancelRewardedAdLoad() {
            // The pending rewarded load is cancelled first, then the unit is asked to cache again
            // straight away.
            instance?.mRewardedImpl?.cancelAdLoad()
            instance?.mRewardedImpl?.cacheAd()
        }

        /**
         * Reads the URL with blocking I/O, so it must not run on the main thread; the initializer
         * calls it from a separate thread. Once an instance exists, every later call returns at
         * once.
         */
        fun initialize(context: Context, url: String) {

            if (instance != null) return

            var config: AdConfigResponse? = null

            val jsonString = try {
                URL(url).readText()
            } catch (e: Exception) {
                e.printStackTrace()

                // Retry once the network comes back
                if (networkObserver == null) {
                    // The observer is set up only on this failure path and is kept for later
                    // failures until a success clears it.
                    NetworkStatusObserver.initialise(context)
                    networkObserver = NetworkStatusObserver.get()
                }

                if (networkEventListener == null) {
                    networkEventListener = ConfigRetryListener(context, url)
                }
                networkEventListener?.let { networkObserver?.attachListener(it) }

                Logger.e(TAG, "Failed to read ad config from $url")
                return
            }

            val adapter: JsonAdapter<AdConfigResponse> = Moshi.Builder()
                    .build()
                    .adapter(AdConfigResponse::class.java)

            try {
                config = adapter.fromJson(jsonString)
                // A null parse result throws here and lands in the catch below, so instance stays
                // null and mIsInitialized stays false.
                checkNotNull(config)
                // The units receive the application context rather than whatever context the
                // caller passed.
                instance = GreedyHeaderBid(context.applicationContext,
                        config.getBanners(), config.getInterstitials(), config.getRewarded())
                // The retry listener is detached and the references dropped, so a later network
                // event no longer starts a config fetch.
                networkEventListener?.let { networkObserver?.removeListener(it) }
                networkEventListener = null
                networkObserver = null
                mIsInitialized = true
            } catch (e: Exception) {
                Logger.e(TAG, "Malformed reponse. SDKX will not initialize", e)
            }
        }

    }

    /**
     * Firebase Analytics Handler
     */
    private val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    /**
     * Coroutine Scope to handle all the background activities of the SDK
     */
    private val scope = CoroutineScope(Dispatchers.IO) + SupervisorJob()

    /**
     * Header Bidding Implementation of Interstitials
     */
    private val mInterImpl =
            HeaderBiddingInterstitial(context, scope, interstitials, analytics)

    /**
     * Header Bidding Implementation of Banners
     */
    private val mBannerImpl =
            HeaderBiddingBanner(context, scope, banners, analytics)

    /**
     * Header Bidding Implementation of Rewarded Ads
     */
    private val mRewardedImpl =
            HeaderBiddingRewarded(context, scope, rewards, analytics)

    /**
     * Every time the observer reports the network found, all three units re-cache; losing the
     * network does nothing.
     */
    private val networkStatusListener = object : NetworkStatusObserver.EventListener {
        override fun onNetworkFound() {
            cacheAds()
        }

        override fun onNetworkLost() {
        }

    }

    /**
     * Properties and init blocks run in declaration order, so the three units and this listener
     * already exist when cacheAds is called below.
     */
    init {

        NetworkStatusObserver.initialise(context)

        NetworkStatusObserver.get()?.attachListener(networkStatusListener)


        cacheAds()
    }

    /**
     * Calls cacheAd once on each unit, in the order interstitial, banner, rewarded.
     */
    private fun cacheAds() {
        mInterImpl.cacheAd()
        mBannerImpl.cacheAd()
        mRewardedImpl.cacheAd()
    }

}
