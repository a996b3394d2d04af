package com.greedygame.core

import android.app.Activity
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InterstitialTest {

    @Test
    fun showForwardsTheEventsAndANewAdLoadsAfterDismissal() {
        GreedyHeaderBid.initialize(RuntimeEnvironment.getApplication(),
                configUrl(units(unit(adMobId(1), 1.0, "interstitial"))))
        idleUntil { GreedyHeaderBid.isInterstitialReady }

        var readyAtDismissal = true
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

        // An ad that failed to show, here because it expired, is dropped: the next show loads a new one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1))
        val again = RecordingCallback()
        GreedyHeaderBid.showInterstitialAd(again, activity)
        idleUntil { "failed" in again.events }
        GreedyHeaderBid.showInterstitialAd(again, activity)
        idleUntil { "dismissed" in again.events }
        assertEquals(listOf("failed", "showed", "impression", "dismissed"), again.events)
    }
}
