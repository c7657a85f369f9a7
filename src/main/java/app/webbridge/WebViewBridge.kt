/*
 * Carries string messages between a WebView and native code: incoming messages reach the
 * registered listener, and outgoing scripts run on the main thread.
 */
package app.webbridge

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.communication.RequestSource
import app.plugin.js.JsBridgeSender

class WebViewBridge(
    private val webView: WebView,
    listenerHost: RequestSource?
) : JsBridgeSender {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    private var messageListener: ((String) -> Unit)? = null

    /**
     * Without a RequestSource the bridge is exposed to page JavaScript as PluginBridge; otherwise
     * messages arrive through that source's listener.
     */
    init {
        if (listenerHost == null) {
            webView.addJavascriptInterface(this, "PluginBridge")
        } else {
            listenerHost.setRequestListener { message -> postMessage(message) }
        }
    }

    /**
     * Posting to the main looper lets callers send from any thread.
     */
    override fun sendToWeb(message: String) {
        @Suppress("ObjectLiteralToLambda")
        mainHandler.post { webView.evaluateJavascript(message, null) }
    }

    fun setListener(listener: (String) -> Unit) {
        messageListener = listener
    }

    @JavascriptInterface
    fun postMessage(message: String?) {
        // Null messages, and messages that arrive before setListener is called, are dropped.
        if (message != null) {
            messageListener?.invoke(message)
        }
    }

}
