/*
 * Event that carries the string identifier of a newly started session.
 */
package com.meltatec.client.android.sdk.events

class NewSessionStartedEvent(
    val sessionID: String
):IEvent
