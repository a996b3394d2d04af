/*
 * Exercises each PluginInstance call on its own against a Robolectric activity, reading the
 * outcome from the latest toast, the activity's started intents or the UnityPlayer log tag.
 */
package com.norvazo.unityplugin

import android.app.Activity
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PluginInstanceTest {

    /**
     * These initialisers run again for every test, since JUnit makes a new instance per test
     * method, so no activity or plugin is shared.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val plugin = PluginInstance()

    @Test
    fun addReturnsTheSum() {
        assertEquals(5, plugin.Add(2, 3))
    }

    @Test
    fun toastShowsTheMessage() {
        plugin.Toast("Hello from Unity", activity)

        assertEquals("Hello from Unity", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun openTabStartsAViewIntentForTheUri() {
        // OpenTab takes only a URI, so the activity that starts its intent, read back below, must
        // be handed over first.
        PluginInstance.receiveUnityActivity(activity)
        plugin.OpenTab("https://example.com/page")

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("https://example.com/page"), intent.data)
    }

    @Test
    fun openTabWithNoBrowserShowsBrowserNotFound() {
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves the intent, so the view intent finds no browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        PluginInstance.receiveUnityActivity(activity)
        plugin.OpenTab("https://example.com/page")

        assertEquals("Browser not found", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun callUnitySendsTheMessageToTheGameObject() {
        plugin.CallUnity()

        val message = ShadowLog.getLogsForTag("UnityPlayer").single().msg
        assertEquals("ToastObject.ReceiveFromAndroid(Displayed toast with message: )", message)
    }
}
