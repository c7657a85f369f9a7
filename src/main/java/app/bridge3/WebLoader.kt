/*
 * Builds the toolkit bridge with an empty registry; the listener registered on otherCalls becomes
 * that bridge's fallback, and providers become the created plugin bridge's channel. setPlugins and
 * setProviders both re-register the stored plugins, so either can come first and a registry swap
 * keeps them.
 */
package app.bridge3

import android.app.Activity
import android.app.Application
import app.bridge.ProviderRegistry as KotlinPluginRegistry
import app.bundle.BundleUtils
import app.communication.RequestSource
import app.config6.WebConfiguration
import app.plugin3.PluginBase
import app.webbridge.WebViewBridge
import app.webview.WebViewBuilder
import webview.ManagedWebView

/**
 * Joins the cells web view to the native plugins: the page's calls go to the toolkit plugins
 * (those handed in and those of the providers' registry), calls for any other plugin to the
 * Kotlin plugins' bridge over its registry; the plugins see the resumed screen.
 */
class WebLoader(
    application: Application,
    private val webView: ManagedWebView,
    builder: WebViewBuilder,
    config: WebConfiguration,
    providers: KotlinPluginRegistry,
) {
    private val toolkitBridge = ToolkitPluginBridge(application, webView, ProviderRegistry())
    private var plugins: List<PluginBase> = emptyList()

    init {
        val otherCalls = object : RequestSource {
            override fun setRequestListener(listener: (String) -> Unit) {
                // Whatever listener is set here receives every message the toolkit registry has no
                // plugin for.
                toolkitBridge.fallback = listener
            }
        }
        createPluginBridge(WebViewBridge(webView, otherCalls), createWebViewBridge(application, webView)).channel = providers
    }

    fun setPlugins(plugins: List<PluginBase>) {
        this.plugins = plugins
        registerPlugins()
    }

    fun setProviders(registry: ProviderRegistry) {
        toolkitBridge.registry = registry
        registerPlugins()
    }

    private fun registerPlugins() =
        toolkitBridge.registry.registerPlugins(*plugins.map { it.pluginName to it }.toTypedArray())

    /** Loads the page of the new configuration. */
    fun reload(builder: WebViewBuilder, config: WebConfiguration) =
        webView.loadUrl(BundleUtils.buildUrl(config, builder.index))

    /**
     * The container is the one the Dispatcher holds, so plugins act on the latest resumed
     * activity.
     */
    fun onResume(activity: Activity) = toolkitBridge.activityContainer.setActivity(activity)
}
