package app.webview

import android.os.Bundle
import android.os.Looper
import app.bridge3.ProviderRegistry
import app.bridge4.JsMessageBridge
import app.channel.Channel
import com.rensatec.cellscore.reactor.GlobalReaction
import com.rensatec.cellscore.web.activity.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import reactions.ReactionRegistry
import web.cells.CellsWebController
import webconfig.CacheMode

@RunWith(RobolectricTestRunner::class)
class CellsActivityCallbacksTest {

    class LanguageReaction(private val seen: MutableList<String?>) : GlobalReaction() {
        override fun setupReactions() {
            listenToChannel(Channel<Bundle>("ch_native_c_language_change")).then()
                .target("app", Any::class.java)
                .run { _, values -> seen.add(values.getString("language")) }
        }
    }

    /** Built as App.setupNavigator builds it; the page's channel message goes through the web view. */
    @Test
    fun pageChannelMessageReachesItsReaction() {
        val seen = mutableListOf<String?>()
        CellsActivityCallbacks.Builder()
            .application(RuntimeEnvironment.getApplication())
            .setReactionStore(ReactionRegistry().apply { addGlobalReaction("app") { LanguageReaction(seen) } })
            .setWebConfig(ProviderRegistry())
            .setWebId("globalPro")
            .setWebViewBuilder(WebViewBuilder().apply { setCacheMode(CacheMode.FORCE_OFF) })
            .setDarkMode(false)
            .build()
        Robolectric.buildActivity(WebViewActivity::class.java).setup()
        val controller = GlobalStore.get<CellsWebController>("component-id-cells-web-controller")
        val page = shadowOf(controller.view).getJavascriptInterface("NativeBridge") as JsMessageBridge<*>

        page.postMessage("""{"op":"channels","payloadChannel":[{"channelName":"ch_native_c_language_change","channelPayload":{"language":"en"}}]}""")
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf<String?>("en"), seen)
    }
}
