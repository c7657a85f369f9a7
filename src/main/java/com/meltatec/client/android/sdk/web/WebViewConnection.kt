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

    // The page the first channel is handed to; later channels go to its origin alone, so a page
    // the web view has navigated to elsewhere gets none.
    private val pageOrigin by lazy { Uri.parse(webView.url) }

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
        webView.postWebMessage(WebMessage(CONNECT_MESSAGE, arrayOf(ports[1])), pageOrigin)
    }

    private companion object {
        const val CONNECT_MESSAGE = "meltatec.connect"
    }
}
