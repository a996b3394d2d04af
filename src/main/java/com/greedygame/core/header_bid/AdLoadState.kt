/*
 * Failure is an AdLoadState<Nothing>, so with out T one Failure fits a state of any ad type.
 */
package com.greedygame.core.header_bid

import com.google.android.gms.ads.LoadAdError

/**
 * What one unit's load gave: its ad, or the SDK's error.
 */
sealed class AdLoadState<out T> {
    class Success<T>(val ad: T) : AdLoadState<T>()

    class Failure(val error: LoadAdError) : AdLoadState<Nothing>()
}
