/*
 * Turns ConnectivityManager's default-network callback into one shared instance that passes each
 * onAvailable and onLost on to every attached listener. get returns null until initialise has run,
 * and a listener hears only the events that arrive after it is attached.
 */
package com.greedygame.commons.system

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Tells its listeners when the default network becomes available or is lost.
 */
class NetworkStatusObserver private constructor(context: Context) : ConnectivityManager.NetworkCallback() {

    interface EventListener {
        fun onNetworkFound()

        fun onNetworkLost()
    }

    // A copy-on-write set, so a listener can be removed while the callbacks run.
    private val listeners = CopyOnWriteArraySet<EventListener>()

    init {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        manager.registerDefaultNetworkCallback(this)
    }

    fun attachListener(listener: EventListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: EventListener) {
        listeners.remove(listener)
    }

    /**
     * ConnectivityManager calls this on its own callback thread, so listeners run off the main
     * thread.
     */
    override fun onAvailable(network: Network) {
        listeners.forEach { it.onNetworkFound() }
    }

    override fun onLost(network: Network) {
        listeners.forEach { it.onNetworkLost() }
    }

    companion object {
        @Volatile
        private var instance: NetworkStatusObserver? = null

        /**
         * The lock makes the null check and the registration one step, so racing calls register a
         * single callback; the application context keeps no activity alive.
         */
        @Synchronized
        fun initialise(context: Context) {
            if (instance == null) instance = NetworkStatusObserver(context.applicationContext)
        }

        fun get(): NetworkStatusObserver? = instance
    }
}
