package push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import app.push2.PushMessageListener
import app.push3.PushConfigBuilder
import com.google.firebase.messaging.RemoteMessage
import com.rensatec.push.PushService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushCatchAllTest {

    @Test
    fun aPushOfNoKnownKindIsShownByTheCatchAllAndReachesTheObservers() {
        val app = RuntimeEnvironment.getApplication()
        val manager = PushConfigBuilder().apply { setPushHandler(PushMessageListener()) }.build(app)
        val seen = mutableListOf<String>()
        manager.addPushObserver { seen += it.data.getValue("kind") }

        val service = Robolectric.buildService(PushService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .setData(mapOf("gcm.n.e" to "1", "gcm.n.title" to "Hello", "gcm.n.body" to "A plain push", "kind" to "other")).build())
        shadowOf(Looper.getMainLooper()).idle()

        val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("Hello", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("A plain push", posted.extras.getString(Notification.EXTRA_TEXT))
        assertEquals("firebase", manager.getRecentPushes().single().origin)
        assertEquals(listOf("other"), seen)
    }
}
