package com.meltatec.client.android.sdk.events

/**
 * Marks what is published on the library's event bus.
 */
interface IEvent
