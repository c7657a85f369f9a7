/*
 * Handles only pushes whose "_sid" data entry is exactly "NPOP". It always reports itself enabled
 * and never disabled by the user. Building is delegated to the injected factory, and this class
 * then attaches a tap action that opens the handler activity. A new token goes to the inherited
 * handling first and then triggers AppPageReaction.fetchPushToken.
 */
package app.push.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import app.push3.NotificationFactory
import app.push3.PushHandler2
import com.rensatec.gema.global.AppPageReaction
import com.rensatec.gema.global.module.push_notification_handler.PushNotificationHandlerActivity
import com.rensatec.push.NotificationChannel
import com.rensatec.push.Push
import java.util.Random

class PushNotificationHandler(private val creator: NotificationFactory) : PushHandler2 {

    /**
     * Builds the tap action that opens the handler activity with the push's channel, country and
     * deeplink; the notification takes the same id, so the tap cancels the one tapped.
     */
    private fun NotificationCompat.Builder.createPendingIntent(context: Context, push: Push): PendingIntent {
        // The random id is used as the request code, so each notification gets its own
        // PendingIntent instead of FLAG_UPDATE_CURRENT rewriting a shared one. It is also sent as
        // the "id" extra.
        val id = Random().nextInt()
        val channelId = push.data["channelId"]
        val countryCode = push.data[PROPERTY_COUNTRY_CODE]
        val deeplink = push.data["deeplink"]
        // Below Android R, the flags passed are only FLAG_UPDATE_CURRENT.
        val pendingFlagImmutable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            PendingIntent.FLAG_IMMUTABLE else
            0
        val intent = Intent(context, PushNotificationHandlerActivity::class.java)
        intent.putExtra("channelId", channelId)
        intent.putExtra(PROPERTY_COUNTRY_CODE, countryCode)
        intent.putExtra("deeplink", deeplink)
        intent.putExtra("id", id)
        // The same id is also written into the builder's own extras, so the built notification
        // carries it as well.
        extras.putInt("id", id)
        // CLEAR_TOP brings an existing handler activity forward by finishing the activities above
        // it.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        return PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or pendingFlagImmutable)
    }

    override suspend fun isDisabledByUser(): Boolean = false

    override fun canHandle(push: Push): Boolean {
        return isNpopMessage(push.data)
    }

    /**
     * The check is case-sensitive, so null data, a missing "_sid" or any other value, including
     * "npop", is rejected.
     */
    private fun isNpopMessage(data: Map<String, String>?) = data != null && NPOP.equals(
        data["_sid"],
        false
    )

    override fun onNewToken(token: String)  {
        super.onNewToken(token)
        AppPageReaction.fetchPushToken()
    }

    override suspend fun isEnabled(): Boolean {
        return true
    }

    override fun buildNotification(context: Context, push: Push, notificationId: Int, defaultChannel: NotificationChannel): NotificationCompat.Builder? {
        // When the factory returns null, no tap action is built and null is returned.
        return creator.buildNotification(context, notificationId, defaultChannel, push)?.apply {
            setContentIntent(createPendingIntent(context, push))
        }
    }

    override val id: String
        get() = PENDING_OPERATIONS_PRODUCT

    companion object {
        private const val NPOP = "NPOP"
        private const val PROPERTY_COUNTRY_CODE = "countryCode"
        private const val PENDING_OPERATIONS_PRODUCT = "pending_operations"
    }
}
