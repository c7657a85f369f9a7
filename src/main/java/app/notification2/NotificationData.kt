/*
 * Describes one notification to show; only isAlreadyHandled can change after construction.
 */
package app.notification2

data class NotificationData(
    val channelId: String,
    val countryCode: String,
    val deeplink: String,
    val notificationId: Int,
    var isAlreadyHandled: Boolean = false
)
