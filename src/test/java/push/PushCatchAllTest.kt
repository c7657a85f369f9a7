/*
 * Checks the page's push plugin on the started app. The registration token comes from the shadow
 * Firebase messaging, and a push without a known _sid is handled by the catch-all. That push is
 * both posted as a notification and sent to the page as an onNotification reply with origin
 * firebase. The page can later list it through getnotifications.
 */
package push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.messaging.ShadowFirebaseMessaging
import com.rensatec.gema.global.App
import com.rensatec.push.PushService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import plugins.PageCalls
import plugins.startApp

/** The page's push plugin: its token, and a push of no known kind, shown by the catch-all and sent to the page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [ShadowFirebaseMessaging::class])
class PushCatchAllTest {

    @Test
    fun aPushOfNoKnownKindIsShownByTheCatchAllAndReachesThePage() {
        val app = RuntimeEnvironment.getApplication()
        startApp()
        val page = PageCalls("PushPlugin")
        // The token the page receives is exactly the one the shadow Firebase messaging gives.
        assertEquals(ShadowFirebaseMessaging.TOKEN, page.call("getregistrationtoken").getJSONObject("payload").getString("registrationId"))

        // The gcm.n keys give the message a notification part with title and body, and kind is
        // plain data. With no _sid, no specific handler takes it.
        Robolectric.buildService(PushService::class.java).create().get().onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .setData(mapOf("gcm.n.e" to "1", "gcm.n.title" to "Hello", "gcm.n.body" to "A plain push", "kind" to "other")).build())

        // Pushes reach the page as a reply under the fixed id onNotification rather than a call
        // id, so reply waits for that id.
        val sent = page.reply("onNotification").getJSONObject("payload").getJSONObject("push")
        assertEquals("other", sent.getJSONObject("data").getString("kind"))
        assertEquals("firebase", sent.getString("origin"))
        // Exactly one notification is posted, with the notification part's title and body.
        val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("Hello", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("A plain push", posted.extras.getString(Notification.EXTRA_TEXT))
        // The stored list keeps the push's origin; the first entry is this push.
        assertEquals("firebase", page.call("getnotifications").getJSONArray("payload").getJSONObject(0).getString("origin"))
    }
}
