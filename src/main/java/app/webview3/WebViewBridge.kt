/*
 * Turns navigation and channel events into named operations for the web side. Each public method
 * builds a payload and passes it to dispatch. Dispatch first logs the call as a postMessage
 * carrying the operation name and the JSON payload. It then forwards the same pair to the wrapped
 * manager's sendMessage, so every message is logged before it is sent.
 */
package app.webview3

import actions.BackAction
import actions.ChannelsAction
import actions.NavAction
import actions.NavigateAction
import app.bridge4.WebViewBridge as WebViewManager
import app.model.Payload
import cells.logging.CellsLogger
import cells.logging.LogModule
import cells.logging.jsonParam
import cells.logging.plainParam
import com.rensatec.cellscore.web.model.from_web.payload.ChannelPayload
import navigation.NavigationOptions

class WebViewBridge<T>(private val webViewManager: WebViewManager<T>) {

    fun goBack() {
        dispatch("back", NavAction(null))
    }

    /**
     * Uses the same "back" operation as goBack but sends a BackAction flagged goBack = true
     * instead of a NavAction with null.
     */
    fun goBackFlag() {
        dispatch("back", BackAction(goBack = true))
    }

    fun sendChannels(channels: List<ChannelPayload>) {
        dispatch("channels", ChannelsAction(channels))
    }

    fun navigate(route: String, params: Any?, options: NavigationOptions?) {
        val payload = NavigateAction(route, params, options)
        dispatch("nav", payload)
    }

    private fun dispatch(operation: String, payload: Payload) {
        postToWeb(operation, payload)
        webViewManager.sendMessage(operation, payload)
    }

    companion object{
        const val METHOD = "postMessage"
    }

    private fun postToWeb(operation: String, message: Any?) {
        CellsLogger.logMethodCall(
            LogModule.WebSender,
            METHOD,
            plainParam("operation", operation),
            jsonParam("payload", message)
        )
    }

}
