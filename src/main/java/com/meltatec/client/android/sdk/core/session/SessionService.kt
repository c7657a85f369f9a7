/*
 * Forwards session ID lookups and session starts to the backend, and republishes the backend's
 * new-session callbacks on the event bus as NewSessionStartedEvent.
 */
package com.meltatec.client.android.sdk.core.session

import com.meltatec.client.android.sdk.backend.BackendService
import com.meltatec.client.android.sdk.backend.INewSessionStartedEventListener
import com.meltatec.client.android.sdk.core.logging.Log
import com.meltatec.client.android.sdk.events.NewSessionStartedEvent
import com.meltatec.client.android.sdk.techicalServices.events.EventBusService

internal class SessionService(private val backendService: BackendService, eventBusService: EventBusService) {
    /**
     * The listener is registered once, at construction, so every new session the backend reports
     * reaches the event bus.
     */
    init {
        backendService.addEventListener(object : INewSessionStartedEventListener {
            override fun onNewSessionStarted(sessionID: String) {
                eventBusService.publish(NewSessionStartedEvent(sessionID))
            }
        })
    }

    @Synchronized
    fun getSessionID(): String = backendService.getSessionID()

    fun startNewSession(clientSessionID: String?) {
        // A null client session ID is logged as "null" and still passed to the backend.
        Log.logger.debug("starting a new session. CSID = ${clientSessionID ?: "null"}")
        backendService.startNewSession(clientSessionID)
    }
}
