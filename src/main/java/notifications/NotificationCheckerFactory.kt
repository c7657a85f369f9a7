/*
 * Chooses a NotificationChecker by API level: 26 (Android O) and above use NotificationManager,
 * and lower levels use the compat checker.
 */
package notifications

import android.content.Context
import android.os.Build

object NotificationCheckerFactory {
    fun create(context: Context): NotificationChecker =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerChecker(context)
        } else {
            CompatNotificationChecker(context)
        }
}
