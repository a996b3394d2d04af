/*
 * Calls headerBidUnits and headerBidRewardedUnits directly and checks their choice: the highest
 * floor that loads wins, whatever the kind. When nothing loads, the bid, and then the shows,
 * report ERROR_CODE_NO_FILL.
 */
package com.greedygame.core

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.firebase.analytics.FirebaseAnalytics
import com.greedygame.core.header_bid.HeaderBidResult
import com.greedygame.core.header_bid.HeaderBidResultRewarded
import com.greedygame.core.header_bid.HeaderBiddingUnit
import com.greedygame.core.header_bid.headerBidRewardedUnits
import com.greedygame.core.header_bid.headerBidUnits
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Opted in because Deferred.getCompleted is an experimental coroutines API.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class HeaderBidTest {

    private val app = RuntimeEnvironment.getApplication()
    private val analytics = FirebaseAnalytics.getInstance(app)

    /**
     * The bid runs on Dispatchers.IO while this thread drains the main looper, where AdServer
     * posts its answers, so loads can finish.
     */
    private fun <T> bid(block: suspend CoroutineScope.() -> T): T {
        val result = CoroutineScope(Dispatchers.IO).async(block = block)
        idleUntil { result.isCompleted }
        return result.getCompleted()
    }

    @Test
    fun theHighestFloorThatFillsWins() {
        // "refused" has the highest floor, 5.0, but fails to load, so adMobId(2) at 2.0 must win
        // over adMobId(1) at 1.0.
        val units = listOf(
                HeaderBiddingUnit.Interstitial(adMobId(1), 1.0),
                HeaderBiddingUnit.Interstitial(adMobId(2), 2.0),
                HeaderBiddingUnit.Interstitial("refused", 5.0))
        val result = bid { headerBidUnits(this, app, units, analytics) }
        assertEquals(adMobId(2), (result as HeaderBidResult.Success<*, *, *>).unit.id)

        // The rewarded interstitial at 2.0 must beat the video at 1.0, so both kinds compete on
        // floor alone.
        val rewarded = listOf(
                HeaderBiddingUnit.Rewarded.Video(adMobId(3), 1.0),
                HeaderBiddingUnit.Rewarded.Interstitial(adMobId(4), 2.0),
                HeaderBiddingUnit.Rewarded.Video("refused", 5.0))
        val rewardedResult = bid { headerBidRewardedUnits(this, app, rewarded, analytics) }
        assertEquals(rewarded[1], (rewardedResult as HeaderBidResultRewarded.Success).maxUnit)
    }

    @Test
    fun whenNothingFillsTheResultIsNoFillAndShowsReportIt() {
        val units = listOf(HeaderBiddingUnit.Interstitial("refused", 1.0))
        val result = bid { headerBidUnits(this, app, units, analytics) }
        // The only unit fails as an invalid request, code 1 in AdServer, yet the bid reports no
        // fill, code 3.
        assertEquals(AdRequest.ERROR_CODE_NO_FILL, (result as HeaderBidResult.Failure<*, *>).error.code)

        // Only the banner id is in the ca-app-pub form, so the interstitial and rewarded shows
        // have nothing that loads. Each must deliver a no-fill error to its callback.
        GreedyHeaderBid.initialize(app, configUrl(units(
                unit(adMobId(1), 1.0, "banner"),
                unit("refused-inter", 1.0, "interstitial"),
                unit("refused-video", 1.0, "rewarded_video"))))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val interstitial = RecordingCallback()
        val rewarded = RecordingCallback()
        GreedyHeaderBid.showInterstitialAd(interstitial, activity)
        GreedyHeaderBid.showRewardedAd(rewarded, activity) { }

        idleUntil { interstitial.error != null && rewarded.error != null }
        assertEquals(AdRequest.ERROR_CODE_NO_FILL, interstitial.error!!.code)
        assertEquals(AdRequest.ERROR_CODE_NO_FILL, rewarded.error!!.code)
    }
}
