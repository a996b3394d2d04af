/*
 * T is invariant here, so each Failure names its T; Success bounds the ad by T and the unit by
 * HeaderBiddingUnit<T>.
 */
package com.greedygame.core.header_bid

import com.google.android.gms.ads.AdError

/**
 * The outcome of a bid across banner or interstitial units: the winning ad with its unit, or why
 * nothing won.
 */
sealed class HeaderBidResult<T> {
    class Success<T, A : T, U : HeaderBiddingUnit<T>>(val ad: A, val unit: U) : HeaderBidResult<T>()

    class Failure<T, E : AdError>(val error: E) : HeaderBidResult<T>()
}
