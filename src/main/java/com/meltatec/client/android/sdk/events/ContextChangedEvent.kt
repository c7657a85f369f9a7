/*
 * Event that pairs a class name with a context name, both plain strings.
 */
package com.meltatec.client.android.sdk.events

class ContextChangedEvent(
    val className: String,
    val contextName:String) : IEvent
