package app.bridge3

import android.os.Looper
import app.bridge.ProviderRegistry as KotlinPluginRegistry
import app.config6.WebConfiguration
import app.webbridge.WebViewBridge
import app.webview.WebViewBuilder
import evnetix.EvneTixPlugin
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sharedstorage.asSignedPhone
import sharingsdk.EvneTixFactory
import webview.ManagedWebView

@RunWith(RobolectricTestRunner::class)
class WebLoaderTest {

    @Test
    fun callsReachTheHandedInPluginsAndOthersTheKotlinPluginsBridge() {
        val app = RuntimeEnvironment.getApplication().apply { asSignedPhone() }
        val webView = ManagedWebView(app)
        // As CellsActivityCallbacks sets it up.
        WebLoader(app, webView, WebViewBuilder(), WebConfiguration(""), KotlinPluginRegistry()).apply {
            setPlugins(listOf(EvneTixPlugin(EvneTixFactory.create(app, "secsdk.json"))))
            setProviders(ProviderRegistry())
        }
        val page = shadowOf(webView).getJavascriptInterface("PluginBridge") as WebViewBridge
        fun call(id: String, plugin: String, action: String): String {
            page.postMessage("""{"id":"$id","pluginId":"$plugin","actionId":"$action","payload":{"key":"k"}}""")
            val prefix = "javascript:window.CellsNativePlugins.pluginManager.pluginResponse('$id', "
            repeat(500) {
                shadowOf(Looper.getMainLooper()).idle()
                shadowOf(webView).lastEvaluatedJavascript?.takeIf { it.startsWith(prefix) }?.let { return it.removePrefix(prefix) }
                Thread.sleep(5)
            }
            throw AssertionError("no reply to $id")
        }
        assertEquals("""{"status":0,"payload":false})""", call("1", "EvneTix", "contains"))
        assertEquals("""{"code":1,"payload":"ErrorNotAvailable"})""", call("2", "Nope", "get"))
    }
}
