/*
 * Passes each tag, message and optional throwable unchanged to the matching android.util.Log call,
 * at debug or error level.
 */
package com.greedygame.commons.utils

import android.util.Log

/**
 * The library's log, written to android.util.Log.
 */
object Logger {

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    fun e(tag: String, msg: String, throwable: Throwable) {
        Log.e(tag, msg, throwable)
    }
}
