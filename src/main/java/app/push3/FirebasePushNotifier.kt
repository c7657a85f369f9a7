/*
 * Handles delivery for Firebase Cloud Messaging: it posts built notifications, turns the token
 * task into a PushResult and runs push observers on the main thread.
 */
package app.push3

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.rensatec.push.Push
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import java.util.Random

internal class FirebasePushNotifier : PushHandler {

    override fun showNotification(context: Context, builder: NotificationCompat.Builder, push: Push) {
        // Each notification gets a random id, so a new push normally adds a notification instead
        // of replacing an earlier one.
        NotificationManagerCompat.from(context).notify(Random().nextInt(), builder.build())
    }

    override fun fetchToken(callback: (PushResult) -> Unit) {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { handleTokenTask(it, callback) }
    }

    override fun dispatchPush(pushObservers: List<(Push) -> Unit>, push: Push) {
        // Posting to the main looper runs the observers there, whatever thread delivered the push.
        Handler(Looper.getMainLooper()).post {
            for (observer in pushObservers) {
                observer.invoke(push)
            }
        }
    }


    private fun handleTokenTask(
        task: Task<String>, callback: (PushResult) -> Unit
    ) {
        if (!task.isSuccessful) {
            callback(FailedResult())
        } else {
            // A null result on success becomes an empty token.
            callback(RegisteredResult(task.result ?: ""))
        }
    }
}
