package app.webview

import android.os.Looper
import app.bridge4.JsMessageBridge
import com.google.firebase.messaging.ShadowFirebaseMessaging
import com.rensatec.gema.global.App
import com.rensatec.gema.global.base.MarketLocale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.StartLauncher
import webview.ManagedWebView

/** The container as App builds it: a page's channel message reaches the app's global reaction. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [ShadowFirebaseMessaging::class])
class AppChannelsTest {
    @Test
    fun theLanguageThePagePublishesBecomesTheAppsLanguage() {
        StartLauncher().run(magisk = false)
        val navigator = App::class.java.getDeclaredField("navigator").apply { isAccessible = true }.get(App.instance)
        val view = CellsActivityCallbacks::class.java.getDeclaredField("webController").apply { isAccessible = true }.get(navigator) as ManagedWebView

        val bridge = shadowOf(view).getJavascriptInterface("NativeBridge") as JsMessageBridge<*>
        bridge.postMessage("""{"op":"channels","payloadChannel":[{"channelName":"ch_native_c_language_change","channelPayload":{"language":"en"}}]}""")
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(MarketLocale.EN_US, App.instance.currentLanguage)
    }
}
