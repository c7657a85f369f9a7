/*
 * Keeps the most recently started activity and passes it to an optional callback. Only the started
 * and destroyed events do any work.
 */
package lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

internal class ActivityTracker2 : Application.ActivityLifecycleCallbacks {

    private var current: ActivityRef? = null

    private var callback: ((Activity) -> Unit)? = null

    fun setCallback(callback: (Activity) -> Unit) {
        this.callback = callback
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // NOT USED
    }

    override fun onActivityStarted(activity: Activity) {
        // A new ActivityRef is created on every start, so the latest started activity replaces any
        // earlier one.
        current = ActivityRef(activity)
        callback?.invoke(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        // NOT USED
    }

    override fun onActivityPaused(activity: Activity) {
        // NOT USED
    }

    override fun onActivityStopped(activity: Activity) {
        // NOT USED
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // NOT USED
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Because this is an identity check, destroying an older activity leaves the current
        // reference intact.
        if (current?.get() === activity) current?.reset()
    }

}
