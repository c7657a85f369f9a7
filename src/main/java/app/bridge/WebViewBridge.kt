/*
 * Keeps an ActivityRef that starts from the optional activity passed in. On construction it
 * registers an ActivityTracker2 with the application, so the activities that tracker reports
 * replace the reference from then on.
 */
package app.bridge

import android.app.Activity
import android.app.Application
import android.webkit.WebView
import lifecycle.ActivityRef
import lifecycle.ActivityTracker2
import v4.ActivityLauncher
import v4.DefaultActivityLauncher
import y4.DefaultPermissionLauncher
import y4.PermissionLauncher

class WebViewBridge(
  private val application: Application,
  webView: WebView,
  activity: Activity? = null,
  private val activityLauncher: ActivityLauncher = DefaultActivityLauncher(),
  private val permissionLauncher: PermissionLauncher = DefaultPermissionLauncher(),
) {

  private val lifecycleCallbacks = ActivityTracker2()

  /**
   * May hold null until the tracker reports an activity.
   */
  private val helper = ActivityRef(activity)

  init {
    // Every activity reported by the lifecycle callbacks becomes the referenced one
    lifecycleCallbacks.setCallback {
      helper.set(it)
    }
    // The callback is set first, so the tracker already has somewhere to send activities when the
    // application starts calling it.
    application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
  }
}
