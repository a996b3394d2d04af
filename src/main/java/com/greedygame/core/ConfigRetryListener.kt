/*
 * Nothing here detaches the listener, so every onNetworkFound, not just the first, starts a new
 * InitThread with the same context and URL; onNetworkLost does nothing.
 */
package com.greedygame.core

import android.content.Context
import com.greedygame.commons.system.NetworkStatusObserver

/**
 * Reads the ad config again, off the main thread, once the network is found.
 */
class ConfigRetryListener(private val context: Context, private val url: String) :
        NetworkStatusObserver.EventListener {

    override fun onNetworkFound() {
        GreedyHeaderBidInitializer.InitThread(context, url).start()
    }

    override fun onNetworkLost() {
    }
}
