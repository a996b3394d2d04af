/*
 * Shows a loaded interstitial and checks its events, that it stops being ready once shown, and
 * that a new one loads after dismissal. It also checks that an expired one which fails to show is
 * replaced.
 */
package com.greedygame.core

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InterstitialTest {

    @Test
    fun showForwardsTheEventsAndANewAdLoadsAfterDismissal() {
        GreedyHeaderBid.initialize(RuntimeEnvironment.getApplication(),
                configUrl(units(unit(adMobId(1), 1.0, "interstitial"))))
        idleUntil { GreedyHeaderBid.isInterstitialReady }

        var readyAtDismissal = true
        // isInterstitialReady is sampled inside the dismissal callback, before the event is
        // recorded, so it shows the state at dismissal rather than after the reload.
        val callback = object : RecordingCallback() {
            override fun onAdDismissedFullScreenContent() {
                readyAtDismissal = GreedyHeaderBid.isInterstitialReady
                super.onAdDismissedFullScreenContent()
            }
        }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        GreedyHeaderBid.showInterstitialAd(callback, activity)
        idleUntil { "dismissed" in callback.events }

        assertEquals(listOf("showed", "impression", "dismissed"), callback.events)
        assertFalse(readyAtDismissal)
        idleUntil { GreedyHeaderBid.isInterstitialReady }

        assertAnAdThatFailedToShowIsReplaced { GreedyHeaderBid.showInterstitialAd(it, activity) }
    }
}
