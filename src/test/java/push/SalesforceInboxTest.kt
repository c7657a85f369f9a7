package push

import android.os.Looper
import app.inbox.SalesforceHandler
import app.push2.PushMessageListener
import app.push3.PushConfigBuilder
import com.google.firebase.messaging.RemoteMessage
import com.rensatec.GEMA.global.R
import com.rensatec.push.PushService
import com.rensatec.push.salesforce.model.SalesforceConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.google.firebase.messaging.ShadowFirebaseMessaging
import plugins.PageCalls
import plugins.errorCode
import plugins.isSuccess
import push.error.PushError
import push.plugin.PushPlugin
import app.result6.CommandError

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFirebaseMessaging::class], instrumentedPackages = ["com.google.firebase.messaging"])
class SalesforceInboxTest {

    @Test
    fun aMarketingPushLandsInTheInboxThatThePageReadsMarksAndDeletes() {
        val app = RuntimeEnvironment.getApplication()
        var configured: SalesforceHandler? = null
        val salesforce = SalesforceHandler(app, config = SalesforceConfig("app-id", "access-token", "https://mc.test/", "1", iconId = R.drawable.ic_notification)) { configured = it }
        val manager = PushConfigBuilder().apply { setPushHandler(PushMessageListener()); addHandler(salesforce) }.build(app)
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(salesforce, configured)

        Robolectric.buildService(PushService::class.java).create().get().onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .setData(mapOf("_sid" to "SFMC", "_m" to "m1", "title" to "Offer", "alert" to "A new offer for you")).build())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("salesforce", manager.getRecentPushes().single().origin)

        val page = PageCalls(PushPlugin(app, manager))
        val inbox = """{"serviceId":"salesforce"}"""
        val message = page.call("getmessages", inbox).getJSONObject("payload").getJSONObject("bulk").getJSONArray("messages").getJSONObject(0)
        assertEquals("m1", message.getString("id"))
        assertEquals("Offer", message.getJSONObject("push").getJSONObject("notification").getString("title"))
        assertEquals(1, page.call("getunreadmessagescount", inbox).getInt("payload"))

        assertEquals(true, page.call("setmessageread", """{"serviceId":"salesforce","messageId":"m1"}""").isSuccess())
        assertEquals(0, page.call("getunreadmessagescount", inbox).getInt("payload"))
        assertEquals(1, page.call("getreadmessagescount", inbox).getInt("payload"))

        assertEquals(true, page.call("removeallmessages", inbox).isSuccess())
        assertEquals(0, page.call("getallmessagescount", inbox).getInt("payload"))
    }

    @Test
    fun callsWithBadOptionsGetTheirErrorReplies() {
        val manager = PushConfigBuilder().apply { setPushHandler(PushMessageListener()) }.build(RuntimeEnvironment.getApplication())
        val page = PageCalls(PushPlugin(RuntimeEnvironment.getApplication(), manager))
        assertEquals(PushError.Default.code, page.call("setoptions", """{"serviceId":"nobody","options":{"enablePush":true}}""").errorCode())
        assertEquals(CommandError.ErrorMalformedParam.code, page.call("getmessages", "{}").errorCode())
        assertEquals(ShadowFirebaseMessaging.TOKEN, page.call("getregistrationtoken").getJSONObject("payload").getString("registrationId"))
    }
}
