/*
 * Starts the app to its home screen and plays the page's side. Messages are posted through the web
 * view's JavaScript interface and run by idling the main looper. The scripts the app loads into
 * the shared view are read back from a recording shadow. Tests cover a language change, the web
 * screen taking the shared view and sending a stored login, the loaded-page reaction, and a push
 * to an unknown route.
 */
package app.webview

import android.os.Looper
import android.view.View
import android.webkit.WebView
import app.bridge4.JsMessageBridge
import app.payloads.PayloadHolder
import com.google.firebase.messaging.ShadowFirebaseMessaging
import com.rensatec.GEMA.global.R
import com.rensatec.cellscore.web.activity.WebViewActivity
import com.rensatec.gema.global.App
import com.rensatec.gema.global.base.MarketLocale
import com.rensatec.gema.global.data.model.cells_payloads.LoginPayload
import com.rensatec.gema.global.module.web.CellsWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView
import start.StartLauncher
import web.cells.CellsWebController
import webview.ManagedWebView

/** The container as App builds it, driven from the page in the shared web view. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [ShadowFirebaseMessaging::class, AppChannelsTest.ShadowScriptsWebView::class])
class AppChannelsTest {
    /** Robolectric's web view, keeping every script loaded into it (earlier tests' screens post too). */
    @Implements(WebView::class)
    class ShadowScriptsWebView : ShadowWebView() {
        val loaded = mutableListOf<String>()

        @Implementation
        override fun loadUrl(url: String) {
            // Recording before the base call keeps every URL in order, not only the latest.
            loaded.add(url)
            super.loadUrl(url)
        }
    }

    private lateinit var view: ManagedWebView
    /**
     * Read through the view's shadow on each use, so it follows whichever view start() stored
     * last.
     */
    private val scripts get() = Shadow.extract<ShadowScriptsWebView>(view).loaded

    /** Starts the app up to MainActivity ("home"); the shared web view is the one its screens take. */
    private fun start() {
        StartLauncher().run(magisk = false)
        // The view is taken from the global store after the start, so it is the instance the
        // launched screens use.
        view = GlobalStore.get<CellsWebController>("component-id-cells-web-controller").view
    }

    private fun openWeb() = Robolectric.buildActivity(CellsWebActivity::class.java).setup().get()

    private fun pagePosts(message: String) {
        (shadowOf(view).getJavascriptInterface("NativeBridge") as JsMessageBridge<*>).postMessage(message)
        // Idling the main looper lets the work the bridge posted run before any assertion.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theLanguageThePagePublishesBecomesTheAppsLanguage() {
        start()
        openWeb()
        pagePosts("""{"op":"channels","payloadChannel":[{"channelName":"ch_native_c_language_change","channelPayload":{"language":"es-UY"}}]}""")

        assertEquals(MarketLocale.ES_UY, App.instance.currentLanguage)
    }

    @Test
    fun theWebScreenTakesTheSharedWebViewAndPostsTheStoredLogin() {
        start()
        // The login is stored before the web screen opens. Opening the screen consumes the payload
        // and posts it to the page as a ch_login_submit message.
        PayloadHolder.loginPayload = LoginPayload("u1", "", "secret", "es-CO")
        val web = openWeb()
        shadowOf(Looper.getMainLooper()).idle()

        // The shared view is moved into the web screen's container.
        assertSame(web.findViewById<View>(R.id.container), view.parent)
        assertNull(PayloadHolder.loginPayload)
        assertTrue(scripts.any { it.contains("{\"channelName\":\"ch_login_submit\",\"channelPayload\":{\"userId\":\"u1\"") })
    }

    /** The global reaction's page message reaches home; its changed user reaches the page. */
    @Test
    fun aLoadedPageReachesHomeAndTheChangedUserReachesThePage() {
        start()
        // Clearing drops scripts from the start and from earlier tests, so only the reaction's
        // messages count.
        scripts.clear()
        pagePosts("""{"op":"channels","payloadChannel":[{"channelName":"ch_native_c_cells_loaded","channelPayload":{}}]}""")

        assertTrue(App.instance.active)
        assertTrue(scripts.any { it.contains("\"channelName\":\"ch_native_n_changed_user\"") })
    }

    @Test
    fun anUnknownRouteThePagePushesOpensTheWebViewScreen() {
        start()
        val web = openWeb()
        // Clearing the queue ensures the next started activity comes from the push.
        shadowOf(web).clearNextStartedActivities()
        pagePosts("""{"op":"push","payload":{"page":"/unknown"}}""")

        // A route with no entry falls back to the web view screen.
        assertEquals(WebViewActivity::class.java.name, shadowOf(web).nextStartedActivity.component?.className)
    }
}
