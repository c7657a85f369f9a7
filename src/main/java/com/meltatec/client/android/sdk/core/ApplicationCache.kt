/*
 * Keeps one Application behind a weak reference, and each set replaces the previous one. When
 * nothing was set or the object has been garbage collected, get throws InvalidOperationException,
 * while tryGet returns null instead.
 */
package com.meltatec.client.android.sdk.core

import android.app.Application
import com.meltatec.client.android.sdk.core.exceptions.InvalidOperationException
import java.lang.ref.WeakReference

internal class ApplicationCache {
    private var application: WeakReference<Application?>? = null

    fun get(): Application {
        if (application != null) {
            val cached = this.application!!.get()
            if (cached != null) {
                return cached
            }
        }
        throw InvalidOperationException("Application is unavailable")
    }

    fun set(application: Application) {
        this.application = WeakReference(application)
    }

    fun tryGet(): Application? {
        return if (application != null) application!!.get() else null
    }
}
