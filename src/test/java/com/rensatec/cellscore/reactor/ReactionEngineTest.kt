package com.rensatec.cellscore.reactor

import android.os.Bundle
import android.os.Looper
import app.bridge4.JsMessageBridge
import app.chain.InterceptorChain
import app.channel.Channel
import app.config.AppConfig
import app.config3.RouteLoader
import app.config6.WebConfiguration
import app.featureflags.FeatureFlagManager
import app.key.LogKey
import app.pubsub.PubSubController
import app.router.RouteTable
import app.router.Router
import app.webview.EventBus
import app.webview.EventListener
import app.webview.GlobalStore
import app.webview.WebViewBuilder
import com.rensatec.cellscore.web.activity.WebViewReaction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import web.cells.CellsWebController
import webview.ManagedWebView

/**
 * The web container's reaction engine, wired as CellsActivityCallbacks wires it: the web
 * controller and the router in GlobalStore, reactions fed by EventBus.
 */
@RunWith(RobolectricTestRunner::class)
class ReactionEngineTest {

    class LanguageReaction : PageReaction() {
        var language: String? = null

        override fun setupReactions() {
            listenToChannel(Channel<Bundle>("ch_native_c_language_change")).then()
                .target("app", Any::class.java)
                .run { _, values -> language = values.getString("language") }
            channelForKey("app").on(LogKey<String>("ch_native_n_language_change")).then()
                .target("component-id-cells-web-controller", CellsWebController::class.java)
                .run { controller, language -> controller.sendRawMessageToWeb("ch_native_n_language_change", language) }
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val pubSub = PubSubController()
    private val routes = RouteLoader(app, AppConfig())
    private val view = ManagedWebView(app)
    private val controller = CellsWebController(view, pubSub, WebViewBuilder(),
        WebConfiguration("https://appassets.androidplatform.net/assets/www/index.html"))
    private val language = LanguageReaction()

    init {
        GlobalStore.put("component-id-cells-web-controller", controller)
        GlobalStore.put("component-id-cells-dispatcher", Router(pubSub, RouteTable(hashMapOf()), routes))
        val reactions = listOf(WebViewReaction(), language)
        reactions.forEachIndexed { i, reaction ->
            reaction.initialize(pubSub, routes, InterceptorChain(true, listOf()), FeatureFlagManager())
            reaction.setContainerId(i)
            reaction.setPageName("component-id-cells-web-activity")
            reaction.create()
            reaction.onStart()
        }
        EventBus.addListener(EventListener { source, target, message -> reactions.forEach { it.publish(source, target, message) } })
    }

    @Test
    fun channelMessagePostedByThePageReachesItsReaction() {
        val bridge = shadowOf(view).getJavascriptInterface("NativeBridge") as JsMessageBridge<*>
        bridge.postMessage("""{"op":"channels","payloadChannel":[{"channelName":"ch_native_c_language_change","channelPayload":{"language":"en"}}]}""")
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("en", language.language)
    }

    @Test
    fun nativePublishReachesThePageThroughTheWebView() {
        EventBus.newEvent("app").event(LogKey<String>("ch_native_n_language_change")).withData("pt").publish()

        val script = shadowOf(view).lastLoadedUrl
        assertTrue(script, script.contains("{\"channelName\":\"ch_native_n_language_change\",\"channelPayload\":\"pt\"}"))
    }
}
