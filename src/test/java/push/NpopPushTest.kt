package push

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.messaging.ShadowFirebaseMessaging
import com.rensatec.gema.global.App
import com.rensatec.gema.global.module.main.MainActivity
import com.rensatec.gema.global.module.push_notification_handler.PushNotificationHandlerActivity
import com.rensatec.push.PushService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.StartLauncher

/** A bank push (`_sid=NPOP`) on the running app: its notification's tap opens MainActivity with the campaign. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [ShadowFirebaseMessaging::class])
class NpopPushTest {
    private val DEEPLINK = """{"app":"offers","country":"co","trackingCode":"push?app=spring"}"""

    @Test
    fun tappingTheNotificationOpensTheMainScreenWithTheCampaignPending() {
        StartLauncher().run(magisk = false)
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildService(PushService::class.java).create().get().onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .setData(mapOf("_sid" to "NPOP", "title" to "Offer", "alert" to "Open the app", "channelId" to "promo", "deeplink" to DEEPLINK)).build())
        shadowOf(Looper.getMainLooper()).idle()

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val tap = shadowOf(shadowOf(manager).allNotifications.single().contentIntent).savedIntent
        assertEquals(PushNotificationHandlerActivity::class.java.name, tap.component!!.className)
        Robolectric.buildActivity(PushNotificationHandlerActivity::class.java, tap).setup()

        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(DEEPLINK, App.instance.pendingCampaign!!.deeplink)
    }
}
