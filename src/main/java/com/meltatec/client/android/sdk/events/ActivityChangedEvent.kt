/*
 * Immutable event that carries a single Activity reference as an IEvent.
 */
package com.meltatec.client.android.sdk.events

import android.app.Activity

class ActivityChangedEvent(
    val activity: Activity
) : IEvent
