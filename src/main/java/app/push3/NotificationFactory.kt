/*
 * Returns an unbuilt NotificationCompat.Builder made from the context, icon resource, channel and
 * push, or null.
 */
package app.push3

import android.content.Context
import androidx.core.app.NotificationCompat
import com.rensatec.push.NotificationChannel
import com.rensatec.push.Push

/** Builds the notification of a push. */
interface NotificationFactory {
    fun buildNotification(context: Context, iconRes: Int, channel: NotificationChannel, push: Push): NotificationCompat.Builder?
}
