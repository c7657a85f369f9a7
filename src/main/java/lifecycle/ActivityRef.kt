/*
 * Holds an Activity through a weak reference, so get returns null after reset or once the activity
 * is collected.
 */
package lifecycle

import android.app.Activity
import java.lang.ref.WeakReference

internal class ActivityRef(activity: Activity?) {

    private var ref = WeakReference(activity)

    fun get(): Activity? {
        return ref.get()
    }

    fun set(activity: Activity) {
        ref.clear()
        ref = WeakReference(activity)
    }

    fun reset() {
        ref.clear()
    }
}
