/*
 * Holds the most recently set Activity through a weak reference, so get returns null if it was
 * never set or has been collected.
 */
package com.meltatec.client.android.sdk.core

import android.app.Activity
import java.lang.ref.WeakReference

internal class ActivityCache {
    private var activity: WeakReference<Activity?>? = null

    fun get(): Activity? {
        return if (activity != null) activity!!.get() else null
    }

    fun set(activity: Activity) {
        this.activity = WeakReference(activity)
    }
}
