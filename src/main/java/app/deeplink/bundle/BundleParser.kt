/*
 * Builds a NotificationData from an Android Bundle, reading four keys and using an empty string or
 * zero for any key that is absent.
 */
package app.deeplink.bundle

import android.os.Bundle
import app.notification2.NotificationData

class BundleParser {
    companion object {
        fun fromBundle(bundle: Bundle): NotificationData {
            // The notification ID is read from the "id" key, not "notificationId".
            return NotificationData(
                channelId = bundle.get("channelId") as String? ?: "",
                countryCode = bundle.get("countryCode") as String? ?: "",
                deeplink = bundle.get("deeplink") as String? ?: "",
                notificationId = bundle.get("id") as Int? ?: 0
            )
        }
    }
}
