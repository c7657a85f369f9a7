/*
 * state starts as STOPPED. A direct assignment publishes the same way that pause and resume do.
 */
package com.meltatec.client.android.sdk.core.lifecycle

import com.meltatec.client.android.sdk.events.StateChangedEvent
import com.meltatec.client.android.sdk.techicalServices.events.EventBusService

/**
 * Holds the library's state; pausing and resuming run the given actions (stopping and restarting
 * the collection) before the state changes. Every change is published.
 */
class StateService(
    private val eventBusService: EventBusService,
    private val onPause: () -> Unit,
    private val onResume: () -> Unit,
) {
    var state: State = State.STOPPED
        set(value) {
            // Every assignment publishes, even when the value is unchanged.
            field = value
            eventBusService.publish(StateChangedEvent(value))
        }

    fun pause() {
        // If onPause throws, the state stays as it was and nothing is published.
        onPause()
        state = State.PAUSED
    }

    fun resume() {
        onResume()
        state = State.STARTED
    }
}
