/*
 * logger is one shared instance that writes debug, info and error lines to logcat. Level maps each
 * name to the android.util.Log priority of the same name.
 */
package com.meltatec.client.android.sdk.core.logging

/**
 * The library's logger, writing to logcat under one tag.
 */
class Log {
    enum class Level(val severity: Int) {
        DEBUG(android.util.Log.DEBUG),
        INFO(android.util.Log.INFO),
        ERROR(android.util.Log.ERROR),
    }

    fun debug(msg: String) {
        android.util.Log.d(TAG, msg)
    }

    fun info(msg: String) {
        android.util.Log.i(TAG, msg)
    }

    fun error(msg: String, e: Throwable? = null) {
        android.util.Log.e(TAG, msg, e)
    }

    companion object {
        private const val TAG = "MeltaTec"
        /**
         * Created once with the class, so every caller logs through the same object.
         */
        val logger = Log()
    }
}
