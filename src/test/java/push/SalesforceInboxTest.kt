package push

import app.result6.CommandError
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.messaging.ShadowFirebaseMessaging
import com.rensatec.gema.global.App
import com.rensatec.push.PushService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import plugins.PageCalls
import plugins.errorCode
import plugins.isSuccess
import plugins.startApp
import push.error.PushError

/** A marketing push (`_sid=SFMC`) lands in the Marketing Cloud inbox that the page reads, marks, empties and removes from. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [ShadowFirebaseMessaging::class])
class SalesforceInboxTest {

    @Test
    fun aMarketingPushLandsInTheInboxThatThePageReadsMarksAndDeletes() {
        startApp()
        val page = PageCalls("PushPlugin")
        val inbox = """{"serviceId":"salesforce"}"""
        assertEquals(0, page.call("getallmessagescount", inbox).getInt("payload"))
        Robolectric.buildService(PushService::class.java).create().get().onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .setData(mapOf("_sid" to "SFMC", "_m" to "m1", "title" to "Offer", "alert" to "A new offer for you")).build())
        assertEquals("salesforce", page.reply("onNotification").getJSONObject("payload").getJSONObject("push").getString("origin"))

        val message = page.call("getmessages", inbox).getJSONObject("payload").getJSONObject("bulk").getJSONArray("messages").getJSONObject(0)
        assertEquals("m1", message.getString("id"))
        assertEquals("Offer", message.getJSONObject("push").getJSONObject("notification").getString("title"))
        assertEquals(1, page.call("getunreadmessagescount", inbox).getInt("payload"))

        assertTrue(page.call("setmessageread", """{"serviceId":"salesforce","messageId":"m1"}""").isSuccess())
        assertEquals(0, page.call("getunreadmessagescount", inbox).getInt("payload"))
        assertEquals(1, page.call("getreadmessagescount", inbox).getInt("payload"))

        assertTrue(page.call("removeallmessages", inbox).isSuccess())
        assertEquals(0, page.call("getallmessagescount", inbox).getInt("payload"))

        Robolectric.buildService(PushService::class.java).create().get().onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .setData(mapOf("_sid" to "SFMC", "_m" to "m2", "title" to "Offer", "alert" to "Another offer")).build())
        assertEquals(1, page.call("getallmessagescount", inbox).getInt("payload"))
        assertTrue(page.call("removemessage", """{"serviceId":"salesforce","messageId":"m2"}""").isSuccess())
        assertEquals(0, page.call("getallmessagescount", inbox).getInt("payload"))

        assertEquals(PushError.Default.code, page.call("setoptions", """{"serviceId":"nobody","options":{"enablePush":true}}""").errorCode())
        assertEquals(CommandError.ErrorMalformedParam.code, page.call("getmessages", "{}").errorCode())
    }
}
