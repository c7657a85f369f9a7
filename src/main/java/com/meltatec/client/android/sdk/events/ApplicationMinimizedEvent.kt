package com.meltatec.client.android.sdk.events

/**
 * The application has gone to the background.
 */
class ApplicationMinimizedEvent : IEvent
