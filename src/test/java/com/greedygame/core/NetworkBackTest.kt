/*
 * A network-found event must reload only units without an ad: the refused interstitial is tried a
 * second time, while the banner that already loaded is requested just once.
 */
package com.greedygame.core

import android.content.Context
import android.net.ConnectivityManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
class NetworkBackTest {

    @Test
    fun whenTheNetworkIsFoundUnitsWithoutAnAdCacheAgain() {
        val app = RuntimeEnvironment.getApplication()
        GreedyHeaderBid.initialize(app, configUrl(units(
                unit(adMobId(1), 1.0, "banner"),
                unit("refused", 1.0, "interstitial"))))
        // Waiting for the "Loading Failed refused" log line ensures the first interstitial attempt
        // is over before the network event, so the second load counted below is the retry.
        idleUntil {
            GreedyHeaderBid.isBannerReady &&
                    ShadowLog.getLogsForTag("HeaderBid").any { it.msg.startsWith("Loading Failed refused") }
        }

        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }

        idleUntil { loadsOf("refused") == 2 }
        assertEquals(1, loadsOf(adMobId(1)))
    }
}
