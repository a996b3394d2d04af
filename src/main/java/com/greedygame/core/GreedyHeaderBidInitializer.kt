/*
 * Starts the SDK at app startup through the AndroidX App Startup Initializer contract. create
 * reads the config URL from the application's manifest meta-data. When has_app_open is not true,
 * it starts initialization on a background thread right away. When it is true, it registers a
 * lifecycle watcher that waits for the first AdActivity, unregisters itself and then starts the
 * same background initialization. Both paths hand the URL to GreedyHeaderBid.initialize on a new
 * thread, because that call downloads the config.
 */
package com.greedygame.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.startup.Initializer
import com.google.android.gms.ads.AdActivity
import java.util.InvalidPropertiesFormatException

class GreedyHeaderBidInitializer : Initializer<Boolean> {

    override fun create(context: Context): Boolean {

        // Read Application metaData
        val metaData = context.packageManager.getApplicationInfo(context.packageName,
                PackageManager.GET_META_DATA).metaData

        // The application must declare meta-data with an ad_config_url entry, or create throws
        // InvalidPropertiesFormatException and startup fails.
        val url = metaData.getString("ad_config_url")
                ?: throw InvalidPropertiesFormatException("url property not found")

        // Bundle.getBoolean returns false for a missing key, so without has_app_open
        // initialization starts immediately.
        if (!metaData.getBoolean("has_app_open")) {
            InitThread(context, url).start()
            // Both paths return true, so the result does not tell whether initialize later
            // succeeds.
            return true
        }

        // Defer initialization until the first ad activity is created
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(AdActivityWatcher(context, url))
        return true
    }

    /**
     * No other initializer has to run before this one.
     */
    override fun dependencies(): MutableList<Class<out Initializer<*>>> = ArrayList()


    /**
     * Runs initialize on its own thread so the blocking download stays off the thread that calls
     * create.
     */
    class InitThread(private val context: Context, private val url: String) : Thread() {
        override fun run() {
            GreedyHeaderBid.initialize(context.applicationContext, url)
        }
    }

    /**
     * Only onActivityCreated does any work; every other callback is empty or just forwards to the
     * interface default.
     */
    internal class AdActivityWatcher(private val context: Context, private val url: String) : Application.ActivityLifecycleCallbacks {
        override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
            super.onActivityPreCreated(activity, savedInstanceState)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Unregistering first means only the first AdActivity starts initialization. The cast
            // needs the Application, which create supplies through applicationContext.
            if (activity is AdActivity) {
                (context as Application).unregisterActivityLifecycleCallbacks(this)
                // Inside this class the name refers to the nested InitThread below, which makes
                // the same initialize call as the outer one.
                InitThread(context, url).start()
            }
        }

        override fun onActivityPostCreated(activity: Activity, savedInstanceState: Bundle?) {
            super.onActivityPostCreated(activity, savedInstanceState)
        }

        override fun onActivityPreStarted(activity: Activity) {
            super.onActivityPreStarted(activity)
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityPostStarted(activity: Activity) {
            super.onActivityPostStarted(activity)
        }

        override fun onActivityPreResumed(activity: Activity) {
            super.onActivityPreResumed(activity)
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityPostResumed(activity: Activity) {
            super.onActivityPostResumed(activity)
        }

        override fun onActivityPrePaused(activity: Activity) {
            super.onActivityPrePaused(activity)
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityPostPaused(activity: Activity) {
            super.onActivityPostPaused(activity)
        }

        override fun onActivityPreStopped(activity: Activity) {
            super.onActivityPreStopped(activity)
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivityPostStopped(activity: Activity) {
            super.onActivityPostStopped(activity)
        }

        override fun onActivityPreSaveInstanceState(activity: Activity, outState: Bundle) {
            super.onActivityPreSaveInstanceState(activity, outState)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityPostSaveInstanceState(activity: Activity, outState: Bundle) {
            super.onActivityPostSaveInstanceState(activity, outState)
        }

        override fun onActivityPreDestroyed(activity: Activity) {
            super.onActivityPreDestroyed(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        override fun onActivityPostDestroyed(activity: Activity) {
            super.onActivityPostDestroyed(activity)
        }

        /**
         * Behaves like the outer InitThread: it calls initialize with the application context on a
         * new thread.
         */
        class InitThread(private val context: Context, private val url: String) : Thread() {
            override fun run() {
                GreedyHeaderBid.initialize(context.applicationContext, url)
            }
        }
    }

}
