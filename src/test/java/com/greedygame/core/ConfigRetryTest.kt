/*
 * Starts the library with a config URL whose file doesn't exist yet, then writes the file and
 * calls the registered network callback by hand. The failed first read is expected to be retried,
 * and a banner to load.
 */
package com.greedygame.core

import android.content.Context
import android.net.ConnectivityManager
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
class ConfigRetryTest {

    @Test
    fun unreadableConfigIsReadAgainWhenTheNetworkIsFound() {
        val app = RuntimeEnvironment.getApplication()
        // Creating and then deleting the temp file gives a unique path with no file behind it, so
        // the first read fails.
        val config = File.createTempFile("ad-config", ".json").apply { delete(); deleteOnExit() }

        GreedyHeaderBid.initialize(app, config.toURI().toString())

        assertFalse(GreedyHeaderBid.isInitialized)
        val callbacks = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).networkCallbacks
        assertEquals(1, callbacks.size)

        config.writeText(units(unit(adMobId(1), 1.0, "banner")))
        callbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }

        idleUntil { GreedyHeaderBid.isInitialized && GreedyHeaderBid.isBannerReady }
    }
}
