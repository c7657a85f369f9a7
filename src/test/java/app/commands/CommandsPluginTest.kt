package app.commands

import android.os.Looper
import app.sdk3.CommandsSdk
import com.google.gson.JsonParser
import com.meltatec.client.android.sdk.MeltaTecClient
import com.meltatec.client.android.sdk.contract.State
import com.meltatec.server.LocalFraudService
import com.rensatec.androidtoolkit.plugin.command.ActivityContainer
import dispatch.Dispatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import reply.Channel2
import reply.Envelope
import reply.ReplySender
import result.OperationResult

@RunWith(RobolectricTestRunner::class)
class CommandsPluginTest {
    private val service = LocalFraudService()
    private val replies = mutableListOf<String>()
    private val channel = object : Channel2 {
        override fun deliver(target: String, envelope: Envelope) {
            replies.add(envelope.toString())
        }

        override fun dispatch(result: OperationResult) = Unit
    }
    private val posted = mutableListOf<Pair<String, String>>()
    private val plugin = CommandsPlugin(CommandsSdk { url, json -> posted.add(url to String(json)) }).apply {
        initialize(Dispatcher(RuntimeEnvironment.getApplication(), ActivityContainer(), null, channel))
    }

    private fun call(command: String, params: String) =
        plugin.execute(command, JsonParser.parseString(params), ReplySender("page", channel))

    @After
    fun tearDown() {
        if (MeltaTecClient.state != State.STOPPED) MeltaTecClient.stop()
        service.close()
    }

    @Test
    fun thePagesStartAndContextChangeReachTheClient() {
        call("start", """{"cid":"customer","wuptUrl":"${service.url}","customerSessionId":"csid-page"}""")
        call("contextchange", """{"contextName":"PaymentScreen"}""")
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("""{"status":0}""", """{"status":0}"""), replies)
        val end = System.currentTimeMillis() + 10_000
        while (service.messages().isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
        val context = service.messages()[0]
        assertEquals("csid-page", context.getString("csid"))
        assertEquals("PaymentScreen", context.getJSONObject("ds").getJSONArray("contextChange").getJSONArray(0).getString(2))
    }

    @Test
    fun anUpdatedCustomerSessionIdStartsANewSession() {
        call("start", """{"cid":"customer","wuptUrl":"${service.url}","customerSessionId":"csid-page"}""")
        val first = MeltaTecClient.getSessionID()
        call("updatecustomersessionid", """{"customerSessionId":"csid-new"}""")

        assertNotEquals(first, MeltaTecClient.getSessionID())
        val end = System.currentTimeMillis() + 10_000
        while (service.messages().size < 2 && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals("csid-new", service.messages().last().getString("csid"))
    }

    @Test
    fun thePagesInitCallIsSentToItsApiUrl() {
        call("initcall", """{"ApiUrl":"https://api.example/init","Action":"init","CustomerId":"customer"}""")
        val end = System.currentTimeMillis() + 10_000
        while (replies.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertEquals(listOf("""{"status":0}"""), replies)
        assertEquals("https://api.example/init", posted.single().first)
        assertTrue(posted.single().second, posted.single().second.contains("\"action\":\"init\""))
    }

    @Test
    fun aStartWithoutCustomerIdGetsItsErrorReply() {
        call("start", """{"wuptUrl":"${service.url}"}""")
        call("start", """{"cid":"","wuptUrl":"${service.url}"}""")

        assertEquals(
            listOf(
                """{"status":1,"payload":{"code":1,"message":"Malformed Params"}}""",
                """{"status":1,"payload":{"code":700,"message":"ERROR PROCESSING START"}}""",
            ),
            replies
        )
        assertEquals(State.STOPPED, MeltaTecClient.state)
    }
}
