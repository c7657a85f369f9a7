/*
 * Checks pushes marked with _sid NPOP on the started app. receive runs each push through a newly
 * created PushService and then idles the main looper so the notification gets posted. Tapping is
 * simulated by launching the handler activity with the intent saved in the notification's
 * PendingIntent. That handler starts MainActivity, leaves the campaign pending on App, and cancels
 * the tapped notification.
 */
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
    /**
     * Compared as the exact string later, so the handler must keep the deeplink text unchanged.
     */
    private val DEEPLINK = """{"app":"offers","country":"co","trackingCode":"push?app=spring"}"""

    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Each call builds and creates a new service, as the system would for each message.
     */
    private fun receive(title: String) {
        Robolectric.buildService(PushService::class.java).create().get().onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .setData(mapOf("_sid" to "NPOP", "title" to title, "alert" to "Open the app", "channelId" to "promo", "deeplink" to DEEPLINK)).build())
        // Runs work the service posted to the main thread, so the notification exists before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun tappingTheNotificationOpensTheMainScreenWithTheCampaignPending() {
        StartLauncher().run(magisk = false)
        receive("Offer")

        // The push must yield exactly one notification; single fails otherwise.
        val tap = shadowOf(shadowOf(manager).allNotifications.single().contentIntent).savedIntent
        assertEquals(PushNotificationHandlerActivity::class.java.name, tap.component!!.className)
        // setup runs the handler through create, start and resume, where it acts on the tap.
        Robolectric.buildActivity(PushNotificationHandlerActivity::class.java, tap).setup()

        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The campaign stays pending on App rather than being opened by the handler.
        assertEquals(DEEPLINK, App.instance.pendingCampaign!!.deeplink)
    }

    /** Each bank push keeps a notification of its own, and a tap cancels the one tapped. */
    @Test
    fun eachPushHasItsOwnNotificationAndATapCancelsIt() {
        StartLauncher().run(magisk = false)
        receive("First")
        receive("Second")

        val shown = shadowOf(manager).allNotifications
        // Two pushes of the same channel give two notifications, so neither replaces the other.
        assertEquals(2, shown.size)
        Robolectric.buildActivity(PushNotificationHandlerActivity::class.java, shadowOf(shown[0].contentIntent).savedIntent).setup()
        // Only the untapped notification remains, so the tap cancelled the one it came from and
        // nothing else.
        assertEquals(listOf(shown[1]), shadowOf(manager).allNotifications)
    }
}
