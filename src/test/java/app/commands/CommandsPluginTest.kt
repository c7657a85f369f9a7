/*
 * Robolectric tests that drive the page's fraud-client plugin through PageCalls, against a local
 * fraud service and a local HTTPS server. Each test starts the app for Peru, waits until the
 * country is saved, and begins with the client stopped. Replies are compared as JSON text: status
 * 0 means success, and status 1 carries an error code and message.
 */
package app.commands

import android.os.Looper
import app.country2.Country
import com.google.firebase.messaging.ShadowFirebaseMessaging
import com.meltatec.client.android.sdk.MeltaTecClient
import com.meltatec.client.android.sdk.contract.State
import com.meltatec.server.LocalFraudService
import com.rensatec.gema.global.App
import network.UserAgentBuilder
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import plugins.PageCalls
import plugins.httpsServer
import plugins.startApp
import plugins.trustTestCertificates
import java.time.Duration

/** Peru's "MeltaTec" plugin: the page's session of the fraud client, and its init call through the country's client. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [ShadowFirebaseMessaging::class])
class CommandsPluginTest {
    private val service = LocalFraudService()
    private lateinit var page: PageCalls

    @Before
    fun start() {
        trustTestCertificates()
        startApp(Country.PE)
        // A country change restarts the app's own session once its background work ends and it saves the country;
        // that is awaited here, so the restart cannot stop the page's session mid-test.
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to ten seconds, idling the main looper so that posted work runs, until the
        // stored country key reads PE's code.
        while (App.instance.keyValuePersistence.readString("country_key") != Country.PE.code && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Stopping any session left over means that start in each test begins a fresh one.
        if (MeltaTecClient.state != State.STOPPED) MeltaTecClient.stop()
        page = PageCalls("MeltaTec")
    }

    @After
    fun tearDown() {
        if (MeltaTecClient.state != State.STOPPED) MeltaTecClient.stop()
        service.close()
    }

    private fun call(command: String, params: String) = page.call(command, params).toString()

    /**
     * Waits in real time for the service to hold count messages. After ten seconds it gives up and
     * leaves the assertions to report the shortfall.
     */
    private fun awaitMessages(count: Int) {
        val end = System.currentTimeMillis() + 10_000
        while (service.messages().size < count && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    @Test
    fun thePagesSessionReachesTheServiceAndAnUpdatedCustomerSessionIdStartsANewOne() {
        assertEquals("""{"status":0}""", call("start", """{"cid":"customer","wuptUrl":"${service.url}","customerSessionId":"csid-page"}"""))
        assertEquals("""{"status":0}""", call("contextchange", """{"contextName":"PaymentScreen"}"""))
        // Advances the main looper's clock by six seconds so that delayed work queued there can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        awaitMessages(2)
        val context = service.messages().last()
        assertEquals("csid-page", context.getString("csid"))
        // The context name sits third, at index 2, in the first contextChange entry of the
        // message's ds object.
        assertEquals("PaymentScreen", context.getJSONObject("ds").getJSONArray("contextChange").getJSONArray(0).getString(2))

        val first = MeltaTecClient.getSessionID()
        assertEquals("""{"status":0}""", call("updatecustomersessionid", """{"customerSessionId":"csid-new"}"""))
        // A new customer session id must start a new client session, so the id changes and a third
        // message carries csid-new.
        assertNotEquals(first, MeltaTecClient.getSessionID())
        awaitMessages(3)
        assertEquals("csid-new", service.messages().last().getString("csid"))
    }

    @Test
    fun thePagesInitCallGoesThroughTheCountrysClientToItsApiUrl() {
        val api = httpsServer("pinned")
        api.enqueue(MockResponse())
        assertEquals("""{"status":0}""", call("initcall", """{"ApiUrl":"${api.url("/init")}","Action":"init","CustomerId":"customer"}"""))
        // takeRequest blocks until the init call reaches the server, so the server can be shut
        // down before the checks.
        val request = api.takeRequest()
        api.shutdown()
        assertEquals("/init", request.path)
        // The user agent must match the one built for GEMA_PE.
        assertEquals(UserAgentBuilder.buildUserAgent("GEMA_PE"), request.getHeader("User-Agent"))
        assertTrue(request.body.readUtf8().contains("\"action\":\"init\""))
    }

    @Test
    fun aStartWithoutCustomerIdGetsItsErrorReply() {
        // A start without cid fails the parameter check with code 1. An empty cid gets past that
        // check but fails to start with code 700.
        assertEquals("""{"status":1,"payload":{"code":1,"message":"Malformed Params"}}""", call("start", """{"wuptUrl":"${service.url}"}"""))
        assertEquals(
            """{"status":1,"payload":{"code":700,"message":"ERROR PROCESSING START"}}""",
            call("start", """{"cid":"","wuptUrl":"${service.url}"}""")
        )
        // Neither failed start may leave the client running.
        assertEquals(State.STOPPED, MeltaTecClient.state)
    }
}
