/*
 * Starts the app from its launcher and watches the session client's messages on a local service,
 * at the port the start country's config gives. The first test follows the opening message and a
 * screen change. The second posts a logout from the page through the JavaScript bridge and checks
 * that both session IDs change. It also checks that the new IDs are reported together.
 */
package app.session3

import android.os.Looper
import android.view.View
import app.bridge4.JsMessageBridge
import app.webview.GlobalStore
import app.country2.Country
import com.rensatec.GEMA.global.R
import com.google.firebase.messaging.ShadowFirebaseMessaging
import com.meltatec.client.android.sdk.MeltaTecClient
import com.meltatec.client.android.sdk.contract.State
import com.meltatec.server.LocalFraudService
import com.rensatec.gema.global.App
import com.rensatec.gema.global.module.web.CellsWebActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.AndroidHost
import start.StartLauncher
import token.TokenLoader
import web.cells.CellsWebController
import java.net.URL

/** The app's session: its start starts one for the start country, and a page's logout renews it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [ShadowFirebaseMessaging::class])
class AppSessionTest {
    // The replacement service listens where native_config.json points the start country's session.
    private val details = TokenLoader.parse(RuntimeEnvironment.getApplication().assets.open(TokenLoader.FILE_NAME).reader().readText())
        .activeCountries.first { it.country == Country.CO }.meltatecConfigInfo!!
    /**
     * A service is made for each test instance and closed in tearDown, so each test listens on the
     * port afresh.
     */
    private val service = LocalFraudService(URL(details.wupUrl).port)

    @Before
    fun setUp() {
        // The client is process-wide: an earlier App start in this JVM may have left it running.
        if (MeltaTecClient.state != State.STOPPED) MeltaTecClient.stop()
    }

    @After
    fun tearDown() {
        // Stopping here leaves the client stopped for whatever runs next in this JVM.
        if (MeltaTecClient.state != State.STOPPED) MeltaTecClient.stop()
        service.close()
    }

    private fun awaitMessage(match: (JSONObject) -> Boolean): JSONObject {
        // runUntil keeps the host running until some message matches, then the first match is
        // returned, so an earlier matching message wins.
        AndroidHost.runUntil { service.messages().any(match) }
        return service.messages().first(match)
    }

    @Test
    fun theStartStartsASessionThatGetsTheDataAndTheScreensContexts() {
        val start = StartLauncher().apply { run(magisk = false) }

        assertEquals(State.STARTED, MeltaTecClient.state)
        // The clients of earlier App starts in this JVM (other Robolectric sandboxes) may still send
        // to the same port: this start's messages are those under its client's session id.
        val sid = MeltaTecClient.getSessionID()
        val first = awaitMessage { it.getJSONObject("ds").has("static") && it.getString("sid") == sid }
        // cid ties the message to the config's customer and csid to the app's session, linking the
        // client's sid to both.
        assertEquals(details.customerId, first.getString("cid"))
        assertEquals(App.instance.session!!.sessionId, first.getString("csid"))

        // Tapping the change-country button opens country selection, which the client reports as a
        // contextChange whose first entry holds the screen name third.
        start.activity.findViewById<View>(R.id.changeCountryButton).performClick()
        val context = awaitMessage { it.getJSONObject("ds").has("contextChange") && it.getString("sid") == sid }
        assertEquals(ScreenNames.selectCountryScreen, context.getJSONObject("ds").getJSONArray("contextChange").getJSONArray(0).getString(2))
    }

    @Test
    fun aPagesLogoutRenewsTheSession() {
        StartLauncher().run(magisk = false)
        // The same session object is read again after the logout, so the logout changes its ID in
        // place.
        val session = App.instance.session!!
        val csid = session.sessionId
        val sid = MeltaTecClient.getSessionID()
        val view = GlobalStore.get<CellsWebController>("component-id-cells-web-controller").view
        Robolectric.buildActivity(CellsWebActivity::class.java).setup()

        (shadowOf(view).getJavascriptInterface("NativeBridge") as JsMessageBridge<*>)
            .postMessage("""{"op":"channels","payloadChannel":[{"channelName":"ch_native_logout_request","channelPayload":{}}]}""")
        // Idling the main looper runs the work the bridge posted for the logout channel.
        shadowOf(Looper.getMainLooper()).idle()

        assertNotEquals(csid, session.sessionId)
        assertNotEquals(sid, MeltaTecClient.getSessionID())
        // The renewed client opens again with the static data set, under its new sid and with the
        // renewed csid.
        val renewed = awaitMessage { it.getString("sid") == MeltaTecClient.getSessionID() }
        assertEquals(session.sessionId, renewed.getString("csid"))
        assertTrue(renewed.getJSONObject("ds").has("static"))
    }
}
