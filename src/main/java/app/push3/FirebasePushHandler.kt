package app.push3

import android.content.Context
import androidx.core.app.NotificationCompat
import com.rensatec.push.NotificationChannel
import com.rensatec.push.Push

/**
 * [PushHandler2] implementation for pushes coming from Firebase Cloud Messaging.
 *
 * It prepares a [NotificationCompat.Builder] using the provided [NotificationFactory]
 * ([PushManager] registers it with a [app.push3.DefaultNotificationCreator]).
 *
 * Notes:
 * - [canHandle] accepts every push.
 * - [isEnabled] always returns true and [isDisabledByUser] always returns false.
 *
 * @property id the identifier of this handler, used when selecting handlers.
 * @property creator the [NotificationFactory] used to create notifications.
 */
class FirebasePushHandler(
    private val creator: NotificationFactory
) : PushHandler2 {

    /**
     * PushManager selects, configures and looks up handlers by this id.
     */
    override val id: String = "firebase"

    override suspend fun isEnabled(): Boolean {
        return true
    }

    override suspend fun isDisabledByUser(): Boolean {
        return false
    }

    /**
     * Accepting every push makes this handler the catch-all; PushManager adds it last so handlers
     * from the builder are asked first.
     */
    override fun canHandle(push: Push): Boolean {
        return true
    }

    override fun buildNotification(
        context: Context,
        push: Push,
        iconRes: Int,
        defaultChannel: NotificationChannel
    ): NotificationCompat.Builder? {
        // Always yields a builder, so every push handled here shows a notification.
        return creator.buildNotification(context, iconRes, defaultChannel, push)
    }
}
