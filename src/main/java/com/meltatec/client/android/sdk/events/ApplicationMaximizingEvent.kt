package com.meltatec.client.android.sdk.events

/**
 * The application is coming to the foreground.
 */
class ApplicationMaximizingEvent : IEvent
