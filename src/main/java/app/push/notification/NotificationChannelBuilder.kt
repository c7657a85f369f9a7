/*
 * Builds a notification for a push. On Android O and later it first registers a channel, using the
 * push's own channel id when one is given and otherwise the configured default. It then creates a
 * compat builder on that channel, with title and text taken from the "title" and "alert" entries
 * of the push data.
 */
package app.push.notification

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import app.push3.NotificationFactory
import com.rensatec.GEMA.global.R
import com.rensatec.push.NotificationChannel
import com.rensatec.push.Push

class NotificationChannelBuilder : NotificationFactory {

    /**
     * Returns the registered channel's id, or an empty string below Android O, where the compat
     * builder ignores the channel id.
     */
    private fun createChannel(context: Context, targetChannelId: String?, configuredChannel: NotificationChannel): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = if (targetChannelId != null) {
                // A channel id supplied by the push also serves as the channel's visible name, at
                // default importance.
                android.app.NotificationChannel(targetChannelId, targetChannelId, NotificationManager.IMPORTANCE_DEFAULT)
            } else {
                android.app.NotificationChannel(configuredChannel.id, configuredChannel.description, configuredChannel.importance.toInt())
            }
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Registering an id that already exists does not create a second channel.
            manager.createNotificationChannel(channel)
            channel.id
        } else {
            ""
        }
    }

    override fun buildNotification(
        context: Context,
        notificationId: Int,
        defaultChannel: NotificationChannel,
        push: Push
    ): NotificationCompat.Builder {
        val channelId = createChannel(
            context,
            configuredChannel = defaultChannel,
            targetChannelId = push.notification.channelId
        )
        return NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(push.data["title"])
            .setContentText(push.data["alert"])
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)
    }

}
