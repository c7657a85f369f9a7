/*
 * Event that carries one lifecycle State value as its only payload.
 */
package com.meltatec.client.android.sdk.events

import com.meltatec.client.android.sdk.core.lifecycle.State

class StateChangedEvent(
    val state: State
):IEvent
