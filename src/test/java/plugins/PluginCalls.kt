package plugins

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import app.bridge3.ProviderRegistry
import app.bridge3.ToolkitPluginBridge
import app.plugin3.PluginBase
import app.webbridge.WebViewBridge
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The page's side of a plugin: calls its commands through the toolkit's bridge and reads the replies. */
class PageCalls(plugin: PluginBase, activity: Activity? = null) {
    private val webView = WebView(RuntimeEnvironment.getApplication())
    private val bridge = ToolkitPluginBridge(RuntimeEnvironment.getApplication(), webView, ProviderRegistry("Plugin" to { plugin }))
    private val page = shadowOf(webView).getJavascriptInterface("PluginBridge") as WebViewBridge
    val activities = bridge.activityContainer.apply { setActivity(activity) }
    private var calls = 0

    /** Calls the command with the JSON parameters (null: none) and waits for its reply. */
    fun call(command: String, params: String? = null) = reply(send(command, params))

    /** Posts the call as the page does and returns its id, without waiting. */
    fun send(command: String, params: String? = null): String {
        val id = "${++calls}"
        page.postMessage("""{"id":"$id","pluginId":"Plugin","actionId":"$command","payload":$params}""")
        return id
    }

    /** Waits for the reply to the call with this id, running whileWaiting between looks. */
    fun reply(id: String, whileWaiting: () -> Unit = {}): JSONObject {
        val prefix = "javascript:window.CellsNativePlugins.pluginManager.pluginResponse('$id', "
        val end = System.currentTimeMillis() + 20000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val script = shadowOf(webView).lastEvaluatedJavascript
            if (script != null && script.startsWith(prefix)) return JSONObject(script.removePrefix(prefix).removeSuffix(")"))
            whileWaiting()
            Thread.sleep(5)
        }
        throw AssertionError("no reply to call $id")
    }
}

fun JSONObject.isSuccess() = getInt("status") == 0
fun JSONObject.errorCode() = getJSONObject("payload").getInt("code")
