package com.greedygame.core

import android.os.Looper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import java.io.File
import java.util.Collections
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Runs what was posted to the paused main looper until [done] holds, for at most ten seconds. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    assertTrue("timed out", done())
}

/** An ad unit id in AdMob's form, which the AdMob stand-in fills. */
fun adMobId(n: Int) = "ca-app-pub-1000000000000001/$n"

fun unit(id: String, floor: Double, type: String) = """{"id": "$id", "floor": $floor, "type": "$type"}"""

fun units(vararg units: String) = """{"units": [${units.joinToString()}]}"""

/** Writes this ad config and returns its file: URL. */
fun configUrl(json: String): String {
    val file = File.createTempFile("ad-config", ".json")
    file.deleteOnExit()
    file.writeText(json)
    return file.toURI().toString()
}

/** How many times headerBidUnits or headerBidRewardedUnits started loading this unit. */
fun loadsOf(id: String) = ShadowLog.getLogsForTag("HeaderBid").count { it.msg.startsWith("Loading $id ") }

/** Records a full-screen ad's events, and the error when it failed to show. */
open class RecordingCallback : FullScreenContentCallback() {
    val events: MutableList<String> = Collections.synchronizedList(mutableListOf())

    @Volatile
    var error: AdError? = null

    override fun onAdShowedFullScreenContent() {
        events.add("showed")
    }

    override fun onAdImpression() {
        events.add("impression")
    }

    override fun onAdDismissedFullScreenContent() {
        events.add("dismissed")
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        this.error = error
        events.add("failed")
    }
}
