package app.push3

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.rensatec.push.NotificationChannel
import com.rensatec.push.NotificationOptions
import com.rensatec.push.Push
import util.ResourceUtils

/**
 * Default [NotificationFactory] used by [app.push3.FirebasePushHandler].
 *
 * For Android O+ this ensures a NotificationChannel exists, using the channel id of the push
 * if it has one and the provided [NotificationChannel] otherwise. The notification content
 * is built using text and small icon.
 *
 * Limitations and notes:
 * - This implementation sets a minimal set of properties (title, content, small icon)
 *   and priority. Advanced features (BigText/BigPicture styles, actions,
 *   contentIntent) can be added in a custom factory.
 */
class DefaultNotificationCreator : NotificationFactory {
    private fun ensureChannel(
        context: Context, channelId: String?, channel: NotificationChannel
    ): String {
        // Create notification channel on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A push-supplied channel id is used as both id and visible name, with default
            // importance, ignoring the fallback channel's description and importance.
            val ch = if (channelId != null) {
                val name = channelId
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                android.app.NotificationChannel(channelId, name, importance)
            } else {
                val id = channel.id
                val name = channel.description
                val importance = channel.importance.toInt()
                android.app.NotificationChannel(id, name, importance)
            }
            // Creating a channel that already exists only updates its name and description, so
            // calling this for every push is harmless.
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(ch)
            return ch.id
        }
        // Below API 26 channels do not exist; the empty id is passed to the builder, which ignores
        // it on those versions.
        return ""
    }

    private fun resolveIcon(
        context: Context,
        options: NotificationOptions,
        iconRes: Int
    ): Int = options.icon?.let {
        // When the named icon cannot be resolved, the value returned by ResourceUtils is used as
        // is; only a null icon name falls back to iconRes.
        ResourceUtils.getIconResId(context, it)
    } ?: iconRes

    override fun buildNotification(
        context: Context,
        iconRes: Int,
        defaultChannel: NotificationChannel,
        push: Push
    ) = ensureChannel(context, push.notification.channelId, defaultChannel).let { channelId ->
        NotificationCompat.Builder(context, channelId)
            .setSmallIcon(resolveIcon(context, push.notification, iconRes))
            .setContentTitle(push.notification.title)
            .setContentText(push.notification.content)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
    }
}
