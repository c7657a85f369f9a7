/*
 * Keeps the app's end of a web message channel to the page in the given web view. reconnect closes
 * the end held by the wrapper, opens a new pair, keeps port 0 and posts port 1 to the page.
 */
package com.meltatec.client.android.sdk.web

import android.net.Uri
import android.webkit.WebMessage
import android.webkit.WebMessagePort
import android.webkit.WebView

/**
 * The channel between the library and the web part of a hybrid page: one end of a message channel
 * is handed to the page, the other is kept in a WebMessagePortWrapper.
 */
class WebViewConnection internal constructor(private val webView: WebView) {

    class WebMessagePortWrapper internal constructor(internal var port: WebMessagePort? = null) {
        fun close() {
            port?.close()
            port = null
        }
    }

    /**
     * Drops the old channel and hands the page a new one.
     */
    fun reconnect(wrapper: WebMessagePortWrapper) {
        wrapper.close()
        val ports = webView.createWebMessageChannel()
        wrapper.port = ports[0]
        // With "*" as the target origin, the message reaches the loaded page whatever its origin.
        webView.postWebMessage(WebMessage(CONNECT_MESSAGE, arrayOf(ports[1])), Uri.parse("*"))
    }

    private companion object {
        const val CONNECT_MESSAGE = "meltatec.connect"
    }
}
