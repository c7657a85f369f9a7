/*
 * Reports whether this app's notifications are enabled by asking NotificationManagerCompat on
 * every read.
 */
package notifications

import android.content.Context
import androidx.core.app.NotificationManagerCompat

class CompatNotificationChecker(
    private val context: Context
) : NotificationChecker {

    override val isEnabled: Boolean
        get() = NotificationManagerCompat.from(context).areNotificationsEnabled()
}
