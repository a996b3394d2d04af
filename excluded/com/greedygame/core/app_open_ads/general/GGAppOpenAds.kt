package com.greedygame.core.app_open_ads.general

import android.app.Activity
import com.greedygame.core.app_open_ads.core.c
import com.greedygame.core.app_open_ads.core.e

object GGAppOpenAds {
    /**
     * Every member forwards to this instance from c.a(), fetched once when the object is first
     * used; nothing is stored here.
     */
    private val mImpl: e = c.a()

    @JvmStatic
    var orientation: AdOrientation
        get() = mImpl.d()
        set(value) {
            mImpl.a(value)
        }

    @JvmStatic
    var listener: AppOpenAdsEventsListener?
        get() = mImpl.c()
        set(value) {
            mImpl.a(value)
        }

    @JvmStatic
    val isAdLoaded: Boolean
        get() = mImpl.a()

    @JvmStatic
    val isShowingAd: Boolean
        get() = mImpl.b()

    @JvmStatic
    fun loadAd(publisherEntityID: String) {
        mImpl.a(publisherEntityID)
    }

    /**
     * Shows the ad.
     **/
    @JvmStatic
    fun show() {
        // Unlike show(activity), this overload passes no Activity.
        mImpl.e()
    }

    /**
     * Invoke this method to show the ad.
     * This method takes in a [Activity] on which the ad would be superimposed.
     **/
    @JvmStatic
    fun show(activity: Activity) {
        mImpl.a(activity)
    }
}
