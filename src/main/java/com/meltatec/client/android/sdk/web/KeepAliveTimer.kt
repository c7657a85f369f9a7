/*
 * Runs a one-shot reconnect task slaveKeepAliveInterval milliseconds after it is armed;
 * scheduleReconnect arms it, reset cancels the pending task and re-arms it, and stop shuts the
 * timer down for good.
 */
package com.meltatec.client.android.sdk.web

import android.os.Handler
import java.util.Timer
import java.util.TimerTask

class KeepAliveTimer internal constructor(
    internal val webViewConnection: WebViewConnection,
    internal val handler: Handler,
    internal val webMessagePortWrapper: WebViewConnection.WebMessagePortWrapper,
    private val timer: Timer,
    private val slaveKeepAliveInterval: Long
) {

    private var reconnectSlaveTask : TimerTask? = null
    private var timerAccessLock : Any = Any()
    private var isTimerCanceled: Boolean = false

    private fun createReconnectTask(): TimerTask {
        return KeepAliveReconnectTask(this)
    }

    fun reset() {
        // reset needs a prior scheduleReconnect; otherwise the !! throws.
        val reconnectTask = reconnectSlaveTask!!
        reconnectTask.cancel()
        scheduleReconnect(true)
    }

    fun scheduleReconnect(isPurge: Boolean = false) {
        synchronized(timerAccessLock) {
            if (isPurge) {
                // Clears the just-cancelled task out of the queue.
                timer.purge()
            }
            // A cancelled Timer throws on schedule, so after stop no task is created.
            if (isTimerCanceled) return
            reconnectSlaveTask = createReconnectTask()
            timer.schedule(reconnectSlaveTask, slaveKeepAliveInterval)
        }
    }

    fun stop(){
        synchronized(timerAccessLock) {
            timer.cancel()
            isTimerCanceled = true
        }
    }
}
