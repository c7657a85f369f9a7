/*
 * Helpers shared by the plugin and push tests. startApp brings the app up to its web screen;
 * PageCalls talks to a plugin the way the page does; the two extensions read a reply's status and
 * error code. A call posts a JSON message into the "PluginBridge" interface under an id unique to
 * that PageCalls. It then runs the main looper until the web view's last evaluated script is the
 * pluginResponse call for that id. startApp must run before PageCalls(pluginId), because that
 * constructor reads the shared web view from GlobalStore.
 */
package plugins

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import app.bridge3.ProviderRegistry
import app.bridge3.ToolkitPluginBridge
import app.country2.Country
import app.plugin3.PluginBase
import com.rensatec.androidtoolkit.plugin.command.ActivityContainer
import app.webbridge.WebViewBridge
import app.webview.GlobalStore
import com.rensatec.gema.global.App
import com.rensatec.gema.global.module.web.CellsWebActivity
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.StartLauncher
import web.cells.CellsWebController

/**
 * The page's side of a plugin that the current country's config registers: calls its commands
 * through the "PluginBridge" that App attaches to its shared web view and reads the replies.
 * Start the app first ([startApp]).
 */
class PageCalls private constructor(private val webView: WebView, private val pluginId: String) {
    /**
     * The controller is looked up under its component id in GlobalStore, which is only filled once
     * the app has started.
     */
    constructor(pluginId: String) : this(GlobalStore.get<CellsWebController>("component-id-cells-web-controller").view, pluginId)

    /** One plugin alone on a bridge of its own, for a rule test that needs a narrower set-up. */
    constructor(plugin: PluginBase, activity: Activity? = null) : this(WebView(RuntimeEnvironment.getApplication()), "Plugin") {
        // The registry maps the id "Plugin" to the given plugin, the same id passed to the primary
        // constructor, so every call reaches it.
        val bridge = ToolkitPluginBridge(RuntimeEnvironment.getApplication(), webView, ProviderRegistry("Plugin" to { plugin }))
        // A null activity leaves the container with no screen, for rules that must cope with none.
        activities = bridge.activityContainer.apply { setActivity(activity) }
    }

    /**
     * Looked up on every use, so it always reflects the interface currently attached to the web
     * view.
     */
    private val page get() = shadowOf(webView).getJavascriptInterface("PluginBridge") as WebViewBridge
    /** The screens a plugin of its own bridge sees. */
    lateinit var activities: ActivityContainer
    /**
     * Counts calls per instance so reply ids never repeat within one PageCalls.
     */
    private var calls = 0

    /** Calls the command with the JSON parameters (null: none) and waits for its reply. */
    fun call(command: String, params: String? = null) = reply(send(command, params))

    /** Posts the call as the page does and returns its id, without waiting. */
    fun send(command: String, params: String? = null): String {
        // For example, the first call on PageCalls("Proximity") gets the id "Proximity-1" and the
        // second gets "Proximity-2".
        val id = "$pluginId-${++calls}"
        // params is inserted as raw text, so it must already be JSON. A null becomes the literal
        // payload null.
        page.postMessage("""{"id":"$id","pluginId":"$pluginId","actionId":"$command","payload":$params}""")
        return id
    }

    /** Waits for the reply to the call with this id, running whileWaiting between looks. */
    fun reply(id: String, whileWaiting: () -> Unit = {}): JSONObject {
        // The bridge answers by evaluating a javascript: URL that calls pluginResponse with the
        // id, a comma and the reply object, closed by ")".
        val prefix = "javascript:window.CellsNativePlugins.pluginManager.pluginResponse('$id', "
        // A wall-clock deadline of 20 seconds, so a plugin that never answers fails the test
        // instead of hanging it.
        val end = System.currentTimeMillis() + 20000
        while (System.currentTimeMillis() < end) {
            // Runs work queued on the main thread, where the reply script is evaluated.
            shadowOf(Looper.getMainLooper()).idle()
            val script = shadowOf(webView).lastEvaluatedJavascript
            // Only the most recent script is inspected. Stripping the prefix and the final ")"
            // leaves just the JSON reply.
            if (script != null && script.startsWith(prefix)) return JSONObject(script.removePrefix(prefix).removeSuffix(")"))
            whileWaiting()
            // The short pause lets background threads of the plugin make progress between looks.
            Thread.sleep(5)
        }
        // Failing with the id tells which call went unanswered.
        throw AssertionError("no reply to call $id")
    }
}

/**
 * Starts the app as the start launcher does, switches to [country] as the app does when one is
 * given, and opens the web screen, the resumed screen the plugins see; returns that screen.
 */
fun startApp(country: Country? = null): Activity {
    // Runs the launcher with magisk set to false.
    StartLauncher().run(magisk = false)
    if (country != null) App.instance.changeCountry(country)
    // setup drives the activity through create, start and resume, so it is the resumed screen.
    return Robolectric.buildActivity(CellsWebActivity::class.java).setup().get()
}

/**
 * A status of 0 marks success; any other value is an error reply.
 */
fun JSONObject.isSuccess() = getInt("status") == 0
/**
 * Throws if payload is not an object with an integer code, as on a success reply.
 */
fun JSONObject.errorCode() = getJSONObject("payload").getInt("code")
