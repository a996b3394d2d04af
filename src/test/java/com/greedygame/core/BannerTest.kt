/*
 * Runs a banner bid over three units through GreedyHeaderBid and checks which AdView ends up in
 * the frame.
 */
package com.greedygame.core

import android.app.Activity
import android.widget.FrameLayout
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BannerTest {

    @Test
    fun showBannerAdPutsTheWinningAdViewIntoTheFrame() {
        // adMobId(1) at 1.0 and adMobId(2) at 2.0 both load, while "refused" at 3.0 fails because
        // AdServer fills only ca-app-pub ids. The highest floor that loads, 2.0, therefore wins.
        GreedyHeaderBid.initialize(RuntimeEnvironment.getApplication(), configUrl(units(
                unit(adMobId(1), 1.0, "banner"),
                unit(adMobId(2), 2.0, "banner"),
                unit("refused", 3.0, "banner"))))
        idleUntil { GreedyHeaderBid.isBannerReady }

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val frame = FrameLayout(activity).also { activity.setContentView(it) }
        GreedyHeaderBid.showBannerAd(frame)
        idleUntil { frame.childCount == 1 }

        assertEquals(adMobId(2), (frame.getChildAt(0) as AdView).adUnitId)
    }
}
