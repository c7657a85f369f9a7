/*
 * Checks that a message sent from the native side to the page is delivered as a javascript: URL
 * loaded into the web view, and reads that URL back through Robolectric's WebView shadow.
 */
package web.cells

import org.robolectric.RuntimeEnvironment
import app.config6.WebConfiguration
import app.pubsub.PubSubController
import app.webview.WebViewBuilder
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import webview.ManagedWebView

@RunWith(RobolectricTestRunner::class)
class CellsWebControllerTest {
    private val view = ManagedWebView(RuntimeEnvironment.getApplication())
    private val controller = CellsWebController(view, PubSubController(), WebViewBuilder(),
        WebConfiguration("https://appassets.androidplatform.net/assets/www/index.html"))

    @Test
    fun nativeMessageReachesThePageThroughTheWebView() {
        controller.sendRawMessageToWeb("ch_native_n_language_change", mapOf("language" to "en"))

        // lastLoadedUrl holds only the latest load, so this is the script from the send above.
        val script = shadowOf(view).lastLoadedUrl
        // Each assertion passes the script as its message, so a failure shows the whole URL.
        assertTrue(script, script.startsWith("javascript:window.postMessage("))
        assertTrue(script, script.contains("\"channelName\":\"ch_native_n_language_change\""))
        assertTrue(script, script.contains("\"language\":\"en\""))
        // The target origin is the scheme and host only, without the path of the configured page
        // URL.
        assertTrue(script, script.endsWith("'https://appassets.androidplatform.net')"))
    }
}
