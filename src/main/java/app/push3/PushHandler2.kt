package app.push3

import android.content.Context
import androidx.core.app.NotificationCompat
import com.rensatec.push.NotificationChannel
import com.rensatec.push.Push

/**
 * Interface for the handlers of the different push sources.
 *
 * Implementations must be able to:
 * - determine if the handler can process a given [Push];
 * - provide configuration information, message store and a builder to create a [NotificationCompat.Builder];
 * - check whether the push is enabled or disabled by the user;
 * - receive the latest token via [onNewToken].
 *
 * It is documented for maintainers and consumers who implement custom handlers.
 */
interface PushHandler2 {

    /**
     * Unique identifier for this handler implementation. Implementations should return
     * stable and unique ids (for example, "firebase").
     */
    val id: String

    /**
     * Informs the handler that a new token has been received.
     */
    fun onNewToken(token: String) {}

    /**
     * Provides access to the [Inbox] used by this handler to store messages.
     * [PushManager.getMessageStore] returns it for the handler's id.
     *
     * @return a new [NoOpMessageStore] unless the handler provides its own store
     */
    val messageStore: Inbox
        get() = NoOpMessageStore()

    /**
     * Applies the given configuration to this handler. Does nothing by default.
     */
    fun configure(configurationOptions: Map<String, Any?>) {}

    /**
     * Whether the push feature is enabled globally. Some handlers expose a global toggle
     * that can disable processing regardless of per-handler flags.
     */
    suspend fun isEnabled(): Boolean

    /**
     * Whether the current push is explicitly disabled by the user.
     *
     * Implementations may read user preferences and return true if the user
     * opted out of receiving notifications for this handler or channel.
     */
    suspend fun isDisabledByUser(): Boolean

    /**
     * Builds a [NotificationCompat.Builder] for the provided push.
     *
     * Handlers should return a builder when they can prepare a notification; otherwise
     * they may return null to indicate the push should not create a user notification.
     */
    fun buildNotification(
        context: Context, push: Push, iconRes: Int, channel: NotificationChannel
    ): NotificationCompat.Builder?

    /**
     * Returns the configuration of this handler; empty by default.
     */
    val configuration: Map<String, Any?>
        get() = emptyMap()

    /**
     * Whether this handler can process the given push.
     */
    fun canHandle(push: Push): Boolean
}
