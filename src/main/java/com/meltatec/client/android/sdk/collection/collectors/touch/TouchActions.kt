/*
 * Maps a MotionEvent's action to a small set of touch labels. Any action other than the six
 * handled ones is reported as UNSUPPORTED.
 */
package com.meltatec.client.android.sdk.collection.collectors.touch

import android.view.MotionEvent

internal enum class TouchActions {
    TOUCH_START,

    TOUCH_MOVE,

    TOUCH_END,

    TOUCH_CANCEL,

    POINTER_DOWN,

    POINTER_UP,

    UNSUPPORTED;

    companion object {
        fun getAction(event: MotionEvent): TouchActions {
            // actionMasked drops the pointer index bits, so an extra finger going down at any
            // index still matches ACTION_POINTER_DOWN.
            return when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> TOUCH_START
                MotionEvent.ACTION_UP -> TOUCH_END
                MotionEvent.ACTION_MOVE -> TOUCH_MOVE
                MotionEvent.ACTION_CANCEL -> TOUCH_CANCEL
                MotionEvent.ACTION_POINTER_DOWN -> POINTER_DOWN
                MotionEvent.ACTION_POINTER_UP -> POINTER_UP
                else -> UNSUPPORTED
            }
        }
    }

}
