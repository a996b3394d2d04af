/*
 * Calls GreedyHeaderBidInitializer.create directly after editing the app's meta-data in place.
 * With has_app_open set, the load must wait for the first AdActivity and never start twice;
 * without ad_config_url, create must throw.
 */
package com.greedygame.core

import android.app.Activity
import android.os.Bundle
import com.google.android.gms.ads.AdActivity
import java.util.InvalidPropertiesFormatException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class GreedyHeaderBidInitializerTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * getInternalMutablePackageInfo hands back the shadow's own PackageInfo, so puts and removes
     * on this bundle are what create reads.
     */
    private fun metaData(): Bundle =
            shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData

    // The URL can't be read, so each load that starts logs one failure and builds no instance.
    private fun loadsStarted() =
            ShadowLog.getLogsForTag("GreedyHeaderBid").count { it.msg.startsWith("Failed to read ad config") }

    @Test
    fun withHasAppOpenTheFirstAdActivityStartsTheOnlyLoad() {
        metaData().putBoolean("has_app_open", true)
        metaData().putString("ad_config_url", "file:no-such-config.json")

        assertTrue(GreedyHeaderBidInitializer().create(app))
        Robolectric.buildActivity(Activity::class.java).setup()
        // A plain Activity must not start the load; the fixed sleep gives a wrongly started load
        // time to log before the count is checked.
        Thread.sleep(200)
        assertEquals(0, loadsStarted())

        Robolectric.buildActivity(AdActivity::class.java).setup()
        idleUntil { loadsStarted() == 1 }

        Robolectric.buildActivity(AdActivity::class.java).setup()
        // The same holds for the second AdActivity: the sleep leaves room for a second failure to
        // be logged.
        Thread.sleep(200)
        assertEquals(1, loadsStarted())
    }

    @Test
    fun withoutAdConfigUrlCreateThrows() {
        metaData().remove("ad_config_url")

        assertThrows(InvalidPropertiesFormatException::class.java) {
            GreedyHeaderBidInitializer().create(app)
        }
    }
}
