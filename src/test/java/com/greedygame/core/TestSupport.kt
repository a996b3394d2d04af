/*
 * Tests write each config to a temp file and pass its file: URL to the library, then watch the
 * library only from outside. They drain the main looper in a poll loop, count load attempts in the
 * HeaderBid log and record full-screen callbacks as event names.
 */
package com.greedygame.core

import android.os.Looper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import java.io.File
import java.time.Duration
import java.util.Collections
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Runs what was posted to the paused main looper until [done] holds, for at most ten seconds. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    // done is checked before each drain, so a true condition costs no wait; the 10 ms sleep lets
    // background threads post to the looper.
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    assertTrue("timed out", done())
}

/** An ad unit id in AdMob's form, which the AdMob stand-in fills. */
fun adMobId(n: Int) = "ca-app-pub-1000000000000001/$n"

/**
 * unit("x", 1.0, "banner") gives {"id": "x", "floor": 1.0, "type": "banner"}, and units joins such
 * strings with ", " inside a units array.
 */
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

/**
 * Lets the cached full-screen ad expire, then calls [show] twice: the first show fails, and the ad
 * that failed must be dropped so that the second loads a new one and plays it.
 */
fun assertAnAdThatFailedToShowIsReplaced(show: (RecordingCallback) -> Unit) {
    // idleFor moves SystemClock on by an hour, which FullScreenAd counts as expired because its
    // age check uses >=, so the cached ad's show fails.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1))
    val again = RecordingCallback()
    show(again)
    idleUntil { "failed" in again.events }
    show(again)
    idleUntil { "dismissed" in again.events }
    assertEquals(listOf("failed", "showed", "impression", "dismissed"), again.events)
}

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
