/*
 * Sets up a WebView from runtime options and a web configuration, all in its constructor. It sets
 * the Chrome and page clients first, so the start URL, which may load immediately, is handled by
 * them. It then enables cookies, applies force dark and the cache mode, and sets content
 * debugging. The start URL is computed once and later used in the script template of each bridge
 * built or bound here.
 */
package app.webview

import android.webkit.CookieManager
import android.webkit.WebView
import app.bridge4.WebViewBridge
import app.bundle.BundleUtils
import app.message.CellsMessage
import app.network.serialization.WebModelParser
import app.config6.WebConfiguration
import app.router.Route
import android.webkit.WebChromeClient
import io.reactivex.functions.Consumer
import web.WebClient
import app.webview2.FeatureSupport
import app.webview2.WebViewForceDark
import com.rensatec.cellscore.web.activity.WebViewActivity

class WebViewConfigurator(webView: WebView, runtimeOptions: WebViewBuilder, options: WebConfiguration) {
    private val webView: WebView
    private val runtimeOptions: WebViewBuilder
    private val startUrl: String

    val activityType: Route

    init {
        this.webView = webView
        this.runtimeOptions = runtimeOptions
        // Uses the options' native container route when given, otherwise a route to
        // WebViewActivity.
        this.activityType = runtimeOptions.getNativeWebContainerRoute() ?: Route(WebViewActivity::class.java)
        this.startUrl = BundleUtils.buildUrl(options, runtimeOptions.index)
        this.configureClients()
        this.loadInitialUrl()
        this.enableCookies()
        this.applyForceDark()
        runtimeOptions.cacheMode?.let { webView.settings.cacheMode = it.settingsValue }
        // This is a static WebView setting, so it applies to every WebView in the process, not
        // just this one.
        WebView.setWebContentsDebuggingEnabled(runtimeOptions.isWebDebugging)
    }

    private fun applyForceDark() {
        if (FeatureSupport.isFeatureSupported("FORCE_DARK")) {
            WebViewForceDark.setForceDarkMode(webView.getSettings(), runtimeOptions.darkMode.forceDarkValue)
        }
    }

    private fun loadInitialUrl() {
        val loadDelay = runtimeOptions.webViewLoadDelay
        // A positive delay schedules the load even when auto-load is off. Without a delay, the
        // page loads only if auto-load is on, and otherwise nothing is loaded here.
        if (loadDelay > 0) {
            webView.postDelayed({ webView.loadUrl(startUrl) }, loadDelay)
        } else if (runtimeOptions.isAutoLoad) {
            webView.loadUrl(startUrl)
        }
    }

    private fun enableCookies() {
        if (runtimeOptions.isEnableCookies) {
            CookieManager.getInstance().apply {
                setAcceptCookie(true)
                setAcceptThirdPartyCookies(webView, true)
            }
            // File-scheme cookies are switched on only together with regular and third-party
            // cookies, under the same option.
            CookieManager.setAcceptFileSchemeCookies(true)
            CookieManager.allowFileSchemeCookies()
        }
    }

    private fun configureClients() {
        webView.webChromeClient = runtimeOptions.chromeClient ?: WebChromeClient()
        webView.webViewClient = runtimeOptions.client
            ?: WebClient(webView.getContext(), runtimeOptions.isWebDebugging)
    }

    /**
     * Builds a new bridge on this WebView, subscribes the consumer to its parsed messages and sets
     * its script from the start URL.
     */
    fun createManager(consumer: Consumer<CellsMessage>): WebViewBridge<CellsMessage> {
        val parser = WebModelParser()
        val manager = WebViewBridge<CellsMessage>(webView, parser, true)
        manager.subscribe(consumer)
        manager.setScriptTemplate(BundleUtils.toScript(startUrl))
        return manager
    }

    /**
     * Gives an existing bridge the same script template as createManager without changing its
     * subscriptions.
     */
    fun bindManager(manager: WebViewBridge<CellsMessage>) {
        manager.setScriptTemplate(BundleUtils.toScript(startUrl))
    }
}
