/*
 * Checks config parsing with Moshi directly, then through GreedyHeaderBid.initialize, where no
 * malformed config may initialise the library or let a later show do anything.
 */
package com.greedygame.core

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import com.greedygame.core.header_bid.AdConfigResponse
import com.greedygame.core.header_bid.HeaderBiddingUnit
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdConfigTest {

    @Test
    fun configUnitsBecomeTheirKinds() {
        // The asserts pin down each line: the unknown "extra" field doesn't stop b0 loading, a
        // banner without btype gets type 0 while btype 2 gives 2, and "Banner" with a capital
        // matches no kind, so B is in none of the three lists.
        val json = """{"server": "x", "units": [
            {"id": "b0", "floor": 1.0, "type": "banner", "extra": [1]},
            {"id": "b2", "floor": 2.0, "type": "banner", "btype": 2},
            {"id": "B", "floor": 3.0, "type": "Banner"},
            {"id": "i", "floor": 1.0, "type": "interstitial"},
            {"id": "ri", "floor": 1.0, "type": "rewarded_inter"},
            {"id": "rv", "floor": 2.0, "type": "rewarded_video"}]}"""

        val config = Moshi.Builder().build().adapter(AdConfigResponse::class.java).fromJson(json)!!

        assertEquals(listOf("b0" to 0, "b2" to 2), config.getBanners().map { it.id to it.type })
        assertEquals(listOf("i"), config.getInterstitials().map { it.id })
        val rewarded = config.getRewarded()
        assertEquals(listOf("ri", "rv"), rewarded.map { it.id })
        assertTrue(rewarded[0] is HeaderBiddingUnit.Rewarded.Interstitial)
        assertTrue(rewarded[1] is HeaderBiddingUnit.Rewarded.Video)
    }

    @Test
    fun malformedConfigLeavesTheLibraryUninitialised() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Each breaks one requirement: no units list, a unit without id, one without floor, one
        // without type, and the bare JSON null.
        val malformed = listOf(
                """{"other": []}""",
                """{"units": [{"floor": 1.0, "type": "banner"}]}""",
                """{"units": [{"id": "${adMobId(1)}", "type": "banner"}]}""",
                """{"units": [{"id": "${adMobId(1)}", "floor": 1.0}]}""",
                "null")
        for (json in malformed) {
            GreedyHeaderBid.initialize(RuntimeEnvironment.getApplication(), configUrl(json))

            assertFalse(json, GreedyHeaderBid.isInitialized)
        }
        val callback = RecordingCallback()
        val frame = FrameLayout(activity)
        GreedyHeaderBid.showInterstitialAd(callback, activity)
        GreedyHeaderBid.showBannerAd(frame)
        // A fixed wait rather than idleUntil, since the expected outcome is that nothing happens;
        // the sleep gives any background work time to post before the looper is drained.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<String>(), callback.events)
        assertEquals(0, frame.childCount)
    }
}
