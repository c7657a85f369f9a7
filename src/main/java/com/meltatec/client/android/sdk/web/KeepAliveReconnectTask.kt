/*
 * Relies on KeepAliveTimer for the handler, the connection and the port, and on scheduleReconnect
 * to start the next wait.
 */
package com.meltatec.client.android.sdk.web

import java.util.TimerTask

/**
 * Runs when the page sent no keep-alive within the interval: reconnects it on the handler's thread
 * and starts waiting again.
 */
internal class KeepAliveReconnectTask(private val keepAliveTimer: KeepAliveTimer) : TimerTask() {
    override fun run() {
        keepAliveTimer.handler.post {
            keepAliveTimer.webViewConnection.reconnect(keepAliveTimer.webMessagePortWrapper)
        }
        // Runs right away on the timer thread, so the next wait begins before the posted reconnect
        // has run.
        keepAliveTimer.scheduleReconnect(true)
    }
}
