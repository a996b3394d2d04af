/*
 * Runs the whole library in one Robolectric test that prints what each step produced and fails
 * only when an idleUntil wait times out. Each ad is shown only after the previous one's wait has
 * finished, so the banner, interstitial and rewarded shows never overlap. The plugin's calls then
 * run on the same activity.
 */
package com.garvarel.soft.hillclimb.india

import android.app.Activity
import android.widget.FrameLayout
import androidx.startup.InitializationProvider
import com.google.android.gms.ads.AdView
import com.greedygame.core.GreedyHeaderBid
import com.greedygame.core.RecordingCallback
import com.greedygame.core.idleUntil
import com.norvazo.unityplugin.PluginInstance
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/**
 * The app's start and the game's part, run by `mvn -B test -Dtest=UnityHostExample`: Android
 * creates the manifest's InitializationProvider, then the game calls the library and the plugin.
 */
@RunWith(RobolectricTestRunner::class)
class UnityHostExample {

    @Test
    fun run() {
        // Android's part: the process starts, and with it the providers of the manifest.
        Robolectric.setupContentProvider(InitializationProvider::class.java)

        // Unity's part.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // This wait fails with "timed out" if the provider's start has not made all three kinds
        // ready within ten seconds.
        idleUntil { GreedyHeaderBid.isBannerReady && GreedyHeaderBid.isInterstitialReady && GreedyHeaderBid.isRewardedReady }
        println("isBannerReady=${GreedyHeaderBid.isBannerReady} isInterstitialReady=${GreedyHeaderBid.isInterstitialReady} " +
                "isRewardedReady=${GreedyHeaderBid.isRewardedReady}")

        val frame = FrameLayout(activity).also { activity.setContentView(it) }
        GreedyHeaderBid.showBannerAd(frame)
        // The frame holds nothing until the banner arrives; the cast below assumes its single
        // child is the AdView.
        idleUntil { frame.childCount == 1 }
        println("banner: ${(frame.getChildAt(0) as AdView).adUnitId}")

        val interstitial = RecordingCallback()
        GreedyHeaderBid.showInterstitialAd(interstitial, activity)
        idleUntil { "dismissed" in interstitial.events }
        println("interstitial: ${interstitial.events}")

        val rewarded = RecordingCallback()
        GreedyHeaderBid.showRewardedAd(rewarded, activity) { println("reward: ${it.amount} ${it.type}") }
        idleUntil { "dismissed" in rewarded.events }
        println("rewarded: ${rewarded.events}")

        GreedyHeaderBid.cancelRewardedAdLoad()
        idleUntil { GreedyHeaderBid.isRewardedReady }
        println("after cancelRewardedAdLoad: isRewardedReady=${GreedyHeaderBid.isRewardedReady}")

        val plugin = PluginInstance()
        // OpenTab takes only a URI, and its intent is read from this activity's shadow below, so
        // the activity is handed over first.
        PluginInstance.receiveUnityActivity(activity)
        println("Add(2, 3) = ${plugin.Add(2, 3)}")
        plugin.Toast("Hello from Unity", activity)
        println("toast: ${ShadowToast.getTextOfLatestToast()}")
        plugin.OpenTab("https://example.com/")
        // nextStartedActivity pops the oldest started intent and is null when none was started, in
        // which case the next line throws.
        val started = shadowOf(activity).nextStartedActivity
        println("started: ${started.action} ${started.data}")
        plugin.CallUnity()
        // last() takes the newest UnityPlayer log line and throws if CallUnity logged nothing.
        println("UnityPlayer received: ${ShadowLog.getLogsForTag("UnityPlayer").last().msg}")
    }
}
