package app.bridge3

import android.os.Looper
import android.webkit.WebView
import app.webbridge.WebViewBridge
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import storage2.LocalStoragePlugin

@RunWith(RobolectricTestRunner::class)
class ToolkitPluginBridgeTest {
    private val webView = WebView(RuntimeEnvironment.getApplication())
    private lateinit var page: WebViewBridge

    @Before
    fun setUp() {
        ToolkitPluginBridge(RuntimeEnvironment.getApplication(), webView, ProviderRegistry("LocalStoragePlugin" to { LocalStoragePlugin() }))
        page = shadowOf(webView).getJavascriptInterface("PluginBridge") as WebViewBridge
    }

    private fun call(id: String, plugin: String, action: String, payload: String): String {
        page.postMessage("""{"id":"$id","pluginId":"$plugin","actionId":"$action","payload":$payload}""")
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(webView).lastEvaluatedJavascript
    }

    private fun reply(id: String, result: String) =
        "javascript:window.CellsNativePlugins.pluginManager.pluginResponse('$id', $result)"

    @Test
    fun thePagesSetThenGetRepliesTheStoredValue() {
        assertEquals(reply("1", """{"status":0}"""), call("1", "LocalStoragePlugin", "set", """{"key":"greeting","value":"hello"}"""))
        assertEquals(reply("2", """{"status":0,"payload":"hello"}"""), call("2", "LocalStoragePlugin", "get", """{"key":"greeting"}"""))
        assertEquals(reply("3", """{"status":1,"payload":{"code":6,"message":"Key Not Found"}}"""), call("3", "LocalStoragePlugin", "get", """{"key":"other"}"""))
    }

    @Test
    fun unknownCommandsPluginsAndBadParametersGetTheirErrorReplies() {
        assertEquals(
            reply("1", """{"status":1,"payload":{"code":-404,"message":"Plugin [LocalStoragePlugin] doesn't have the command [fetch]"}}"""),
            call("1", "LocalStoragePlugin", "fetch", "{}")
        )
        assertEquals(reply("2", """{"status":1,"payload":{"code":3,"message":"Not available"}}"""), call("2", "Nope", "get", "{}"))
        val malformed = """{"status":1,"payload":{"code":1,"message":"Malformed Params"}}"""
        assertEquals(reply("3", malformed), call("3", "LocalStoragePlugin", "set", """{"value":"no key"}"""))
        assertEquals(reply("4", malformed), call("4", "LocalStoragePlugin", "get", "\"greeting\""))
    }
}
