/*
 * Reports whether notifications are enabled through the platform NotificationManager, which is
 * fetched from the context on the first read and reused after that.
 */
package notifications

import android.app.NotificationManager
import android.content.Context

class NotificationManagerChecker(
    private val context: Context
) : NotificationChecker {

    private val notificationManager: NotificationManager by lazy {
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    override val isEnabled: Boolean
        get() = notificationManager.areNotificationsEnabled()
}
