/*
 * Implements the PushHandler callbacks with Android and Firebase: posting built notifications,
 * fetching the Firebase messaging token and handing incoming pushes to observers.
 */
package app.push2

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.push3.FailedResult
import app.push3.PushHandler
import app.push3.PushResult
import app.push3.RegisteredResult
import com.rensatec.push.Push
import com.google.firebase.messaging.FirebaseMessaging

class PushMessageListener : PushHandler {

    override fun showNotification(context: Context, builder: NotificationCompat.Builder, push: Push) {
        val notification = builder.build()
        // A missing "id" extra falls back to 0. A non-Int "id" throws.
        val id = (notification.extras?.get("id") ?: 0) as Int
        // Notifying with an id already on screen replaces that notification, so pushes without an
        // id extra all reuse 0.
        NotificationManagerCompat.from(context).notify(id, notification)
    }

    override fun fetchToken(callback: (PushResult) -> Unit) {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                callback(FailedResult())
            } else {
                // A successful task with a null token still reports success, with an empty string.
                callback(RegisteredResult(task.result ?: ""))
            }
        }
    }

    override fun dispatchPush(pushObservers: List<(Push) -> Unit>, push: Push) {
        // Posting runs observers later on the main thread, in list order, even when called from
        // the main thread.
        Handler(Looper.getMainLooper()).post {
            pushObservers.forEach { observer -> observer(push) }
        }
    }
}
