/*
 * Each ActivityChangedEvent arrives on the main thread, where GestureDetector can be created. The
 * new activity's window callback is wrapped in a TouchInterceptor that feeds every touch to the
 * detector before passing it on. Detected long presses go to whichever listener is set at that
 * moment.
 */
package com.meltatec.client.android.sdk.collection.collectors.gestures

import android.app.Activity
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.Window
import com.meltatec.client.android.sdk.events.ActivityChangedEvent
import com.meltatec.client.android.sdk.events.IEventHandler
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Watches the touches of each activity that becomes current and reports its long presses.
 */
internal class LongPressEventEmitter : ILongPressEventEmitter, IEventHandler<ActivityChangedEvent> {
    private var listener: ILongPressEventListener? = null

    override fun setEventListener(listener: ILongPressEventListener) {
        this.listener = listener
    }

    override fun removeEventListener(listener: ILongPressEventListener) {
        // Only the registered instance is cleared, so removing a stale listener leaves a newer one
        // in place.
        if (this.listener === listener) this.listener = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun handle(event: ActivityChangedEvent) {
        attach(event.activity)
    }

    private fun attach(activity: Activity) {
        val window = activity.window ?: return
        val callback = window.callback
        // An already wrapped window is skipped, so returning to an activity does not stack
        // detectors.
        if (callback == null || callback is TouchInterceptor) return
        val detector = GestureDetector(activity, object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) {
                // The field is read at press time, so a later set or remove also affects windows
                // wrapped earlier.
                listener?.onLongPress(e)
            }
        })
        window.callback = TouchInterceptor(callback, detector)
    }

    private class TouchInterceptor(private val callback: Window.Callback, private val detector: GestureDetector) :
        Window.Callback by callback {
        override fun dispatchTouchEvent(event: MotionEvent): Boolean {
            detector.onTouchEvent(event)
            // The original callback's result is returned, so the app's own touch handling is
            // unchanged.
            return callback.dispatchTouchEvent(event)
        }
    }
}
