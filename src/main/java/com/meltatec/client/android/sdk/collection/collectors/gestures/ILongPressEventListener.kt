/*
 * Receives the MotionEvent that GestureDetector reported as a long press.
 */
package com.meltatec.client.android.sdk.collection.collectors.gestures

import android.view.MotionEvent

interface ILongPressEventListener {
    fun onLongPress(event: MotionEvent)
}
