/*
 * Delivery side of push: it shows a built notification, reports the token through a PushResult
 * callback and passes a push to observer functions.
 */
package app.push3

import android.content.Context
import androidx.core.app.NotificationCompat
import com.rensatec.push.Push

/** Shows the notifications, fetches the push token and hands pushes to the observers. */
interface PushHandler {
    fun showNotification(context: Context, builder: NotificationCompat.Builder, push: Push)
    fun fetchToken(callback: (PushResult) -> Unit)
    fun dispatchPush(pushObservers: List<(Push) -> Unit>, push: Push)
}
