/*
 * Makes a new copy of a motion event through MotionEvent.obtain.
 */
package com.meltatec.client.android.sdk.wrappers

import android.view.MotionEvent

internal class MotionEventFactory {
    fun create(motionEvent: MotionEvent?): MotionEvent {
        return MotionEvent.obtain(motionEvent)
    }
}
