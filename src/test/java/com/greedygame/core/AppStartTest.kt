/*
 * Creating just the manifest's InitializationProvider, with no call from the test, must leave
 * GreedyHeaderBid initialised with banner, interstitial and rewarded all ready within ten seconds.
 */
package com.greedygame.core

import androidx.startup.InitializationProvider
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun providerFromManifestLoadsTheConfigAndTheThreeKindsBecomeReady() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)

        idleUntil { GreedyHeaderBid.isBannerReady && GreedyHeaderBid.isInterstitialReady && GreedyHeaderBid.isRewardedReady }

        assertTrue(GreedyHeaderBid.isInitialized)
    }
}
