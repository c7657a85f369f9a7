package app.commands

import android.os.Looper
import app.sdk3.CommandsSdk
import com.meltatec.client.android.sdk.MeltaTecClient
import com.meltatec.client.android.sdk.contract.State
import com.meltatec.server.LocalFraudService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import plugins.PageCalls
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CommandsPluginTest {
    private val service = LocalFraudService()
    private val posted = mutableListOf<Pair<String, String>>()
    private val page = PageCalls(CommandsPlugin(CommandsSdk { url, json -> posted.add(url to String(json)) }))

    private fun call(command: String, params: String) = page.call(command, params).toString()

    @After
    fun tearDown() {
        if (MeltaTecClient.state != State.STOPPED) MeltaTecClient.stop()
        service.close()
    }

    @Test
    fun thePagesStartAndContextChangeReachTheClient() {
        assertEquals("""{"status":0}""", call("start", """{"cid":"customer","wuptUrl":"${service.url}","customerSessionId":"csid-page"}"""))
        assertEquals("""{"status":0}""", call("contextchange", """{"contextName":"PaymentScreen"}"""))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))

        val end = System.currentTimeMillis() + 10_000
        while (service.messages().size < 2 && System.currentTimeMillis() < end) Thread.sleep(20)
        val context = service.messages().last()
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
        assertEquals("""{"status":0}""", call("initcall", """{"ApiUrl":"https://api.example/init","Action":"init","CustomerId":"customer"}"""))
        assertEquals("https://api.example/init", posted.single().first)
        assertTrue(posted.single().second, posted.single().second.contains("\"action\":\"init\""))
    }

    @Test
    fun aStartWithoutCustomerIdGetsItsErrorReply() {
        assertEquals("""{"status":1,"payload":{"code":1,"message":"Malformed Params"}}""", call("start", """{"wuptUrl":"${service.url}"}"""))
        assertEquals(
            """{"status":1,"payload":{"code":700,"message":"ERROR PROCESSING START"}}""",
            call("start", """{"cid":"","wuptUrl":"${service.url}"}""")
        )
        assertEquals(State.STOPPED, MeltaTecClient.state)
    }
}
