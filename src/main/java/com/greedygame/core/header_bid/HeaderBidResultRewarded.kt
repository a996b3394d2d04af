/*
 * Success pairs an ad of any type with a Rewarded unit of either kind; Failure, typed Nothing,
 * fits any T through out.
 */
package com.greedygame.core.header_bid

import com.google.android.gms.ads.LoadAdError

/**
 * The outcome of a bid across rewarded units of both kinds: the winning ad with its unit, or why
 * nothing won.
 */
sealed class HeaderBidResultRewarded<out T> {
    class Success<T>(val ad: T, val maxUnit: HeaderBiddingUnit.Rewarded<*>) : HeaderBidResultRewarded<T>()

    class Failure(val error: LoadAdError) : HeaderBidResultRewarded<Nothing>()
}
