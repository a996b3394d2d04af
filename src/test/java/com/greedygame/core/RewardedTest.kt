/*
 * Cancels the rewarded load right after initialize and expects rewarded ads to become ready
 * anyway. It then shows one, checks its events and reward, and checks that an expired one is
 * replaced.
 */
package com.greedygame.core

import android.app.Activity
import com.google.android.gms.ads.rewarded.RewardItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RewardedTest {

    @Test
    fun aCancelledLoadLoadsAgainAndTheWinningKindRewardsTheUser() {
        // By floor, adMobId(2), a rewarded interstitial at 2.0, should beat the video at 1.0, and
        // "refused" at 3.0 never loads.
        GreedyHeaderBid.initialize(RuntimeEnvironment.getApplication(), configUrl(units(
                unit(adMobId(1), 1.0, "rewarded_video"),
                unit(adMobId(2), 2.0, "rewarded_inter"),
                unit("refused", 3.0, "rewarded_video"))))
        GreedyHeaderBid.cancelRewardedAdLoad()
        idleUntil { GreedyHeaderBid.isRewardedReady }

        val callback = RecordingCallback()
        var reward: RewardItem? = null
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        GreedyHeaderBid.showRewardedAd(callback, activity) {
            reward = it
        }
        idleUntil { "dismissed" in callback.events }

        assertEquals(listOf("showed", "impression", "dismissed"), callback.events)
        // reward is set only by the show's lambda, so null here would mean no reward arrived.
        assertEquals(1, reward?.amount)

        idleUntil { GreedyHeaderBid.isRewardedReady }
        assertAnAdThatFailedToShowIsReplaced { GreedyHeaderBid.showRewardedAd(it, activity) {} }
    }
}
