package app.webview3

import actions.BackAction
import actions.ChannelsAction
import actions.NavAction
import actions.NavOptions
import actions.NavigateAction
import bridge.BridgeMessage
import logging.AppLogger
import cells.logging.LogModule
import cells.logging.ParamFactory
import webview.WebViewManager

class WebViewBridge<T>(private val webViewManager: WebViewManager<T>) {

    /**
     * Sends a "back" NavAction with no payload, unlike goBackFlag, which sets goBack.
     */
    fun goBack() {
        dispatch("back", NavAction(null))
    }

    fun goBackFlag() {
        dispatch("back", BackAction(goBack = true))
    }

    fun sendChannels(channels: List<NavAction>) {
        dispatch("channels", ChannelsAction(channels))
    }

    fun navigate(route: String, params: Any?, options: NavOptions?) {
        val payload = NavigateAction(route, params, options)
        dispatch("nav", payload)
    }

    /**
     * Logs first, then sends, so the log entry exists even if sendMessage throws.
     */
    private fun dispatch(operation: String, payload: BridgeMessage) {
        postToWeb(operation, payload)
        webViewManager.sendMessage(operation, payload)
    }

    companion object{
        const val METHOD = "postMessage"
    }

    /**
     * Logging only: the operation is logged as plain text and the payload as JSON under METHOD.
     */
    private fun postToWeb(operation: String, message: Any?) {
        AppLogger.logMethodCall(
            LogModule.WebSender,
            METHOD,
            ParamFactory.plainParam("operation", operation),
            ParamFactory.jsonParam("payload", message)
        )
    }

}
