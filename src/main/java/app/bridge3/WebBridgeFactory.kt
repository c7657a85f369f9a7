/*
 * Top-level builders for a WebViewBridge over a WebView and for a PluginBridge from a communicator
 * and that bridge. The import alias keeps the two WebViewBridge types apart.
 */
package app.bridge3

import android.app.Application
import android.webkit.WebView
import app.bridge.WebViewBridge
import app.webbridge.WebViewBridge as Communicator
import app.plugin.bridge.PluginBridge

fun createWebViewBridge(app: Application, webView: WebView) = WebViewBridge(app, webView)

fun createPluginBridge(communicator: Communicator, provider: WebViewBridge) = PluginBridge(communicator, provider)
