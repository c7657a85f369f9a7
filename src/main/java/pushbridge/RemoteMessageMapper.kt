/*
 * Copies every field of an FCM message's notification part into NotificationOptions, then attaches
 * the whole message tagged as coming from Firebase. A data-only message has no notification part,
 * so only the raw message is set and every other field keeps the builder's default.
 */
package pushbridge

import com.google.firebase.messaging.RemoteMessage
import com.rensatec.push.NotificationOptions
import com.rensatec.push.RawMessage
import com.rensatec.push.ServiceResource

/** The notification part of an FCM message, with the message kept as its raw form. */
object RemoteMessageMapper {
    fun toNotificationOptions(message: RemoteMessage): NotificationOptions {
        val builder = NotificationOptions.Builder()
        message.notification?.let {
            builder.setTitle(it.title)
            builder.setTitleLocKey(it.titleLocalizationKey)
            // Localization arguments arrive as arrays and are passed on as lists; a missing array
            // stays null.
            builder.setTitleLocArgs(it.titleLocalizationArgs?.toList())
            builder.setContent(it.body)
            builder.setBodyLocKey(it.bodyLocalizationKey)
            builder.setBodyLocArgs(it.bodyLocalizationArgs?.toList())
            builder.setIcon(it.icon)
            builder.setChannelId(it.channelId)
            builder.setClickAction(it.clickAction)
            builder.setColor(it.color)
            builder.setLink(it.link)
            builder.setSound(it.sound)
            builder.setTag(it.tag)
        }
        builder.setRawMessage(RawMessage(ServiceResource.FIREBASE, message))
        return builder.build()
    }
}
