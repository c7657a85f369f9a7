/*
 * Connects bus events to handlers that message the web page through CellsWebController or forward
 * web messages to the Router dispatcher. The companion's public senders publish under
 * `CellsWebActivity.tag`, and `setupReactions` registers the matching handlers. Each registration
 * names a key and an event, then a target component resolved by id and class, then the handler
 * that receives that target and the event data. Payloads held in PayloadHolder are delivered on
 * the next resume and cleared, so each is sent once.
 */
package com.rensatec.gema.global.module.web

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.channel.Channel
import com.rensatec.cellscore.reactor.PageReaction
import com.rensatec.cellscore.web.activity.WebViewActivity
import com.rensatec.gema.global.App
import com.rensatec.gema.global.data.model.cells_payloads.NavigationPayload
import com.rensatec.gema.global.module.main.MainPageReaction
import app.key.LogKey
import fido.payload.FidoNetworkRequestPayload
import json.RequestJsonParser
import app.message.CellsMessage
import org.json.JSONObject
import app.payloads.PayloadHolder
import app.router.Router
import app.fido.FidoRequestSerializer
import web.cells.CellsWebController
import app.webview.EventBus

class CellsWebReaction : PageReaction() {

    /**
     * Sent to the web with an empty string whenever the native back event arrives.
     */
    private val backButtonChannel   = "ch_back_button_android"
    /**
     * The only channel that leads to a native back step, through `App.webActivity`.
     */
    private val nativeBackChannel   = Channel<Bundle>("ch_native_c_back_to_native")

    companion object {
        // The type argument is the payload type each event carries.
        val navigationChannel   = LogKey<String>("ch_native_n_navigation")
        val fidoRequestChannel  = LogKey<String>("ch_fido_operation_request")
        val pauseChannel        = LogKey<Void>("on-pause")
        val resumeChannel       = LogKey<String>("on-resume")

        // `handleNavigation` reads these params as a JSON string with a "destination" field.
        fun navigate(cellsNavigationDestination: MainPageReaction.CellsNavigationDestination) {
            EventBus.newEvent(CellsWebActivity.tag)
                .event(navigationChannel)
                .withData(cellsNavigationDestination.params).publish()
        }

        fun sendFidoRequest(fidoRequestPayload: FidoNetworkRequestPayload) {
            // The payload is serialized to a string for the bus; `handleFidoRequest` parses it
            // back before sending it to the web.
            val json = FidoRequestSerializer.serialize(fidoRequestPayload)
            EventBus.newEvent(CellsWebActivity.tag).event(fidoRequestChannel).withData(json).publish()
        }

        fun sendPause() {
            EventBus.newEvent(CellsWebActivity.tag).event(pauseChannel).publish()
        }

        fun sendResume() {
            EventBus.newEvent(CellsWebActivity.tag).event(resumeChannel).publish()
        }

        // Each stored login payload is sent once, then navigates to "login" and is nulled so later
        // resumes skip it. If both are set, both are sent in order.
        private fun handleResume(webController: CellsWebController, payload: String) {
            webController.sendOnResume()
            webController.sendRawMessageToWeb("ch_native_app_resume", null)
            PayloadHolder.loginPayload?.let {
                webController.sendRawMessageToWeb("ch_login_submit", it)
                webController.navigateTo("login", null)
                PayloadHolder.loginPayload = null
            }
            PayloadHolder.biometricLoginPayload?.let {
                webController.sendRawMessageToWeb("ch_native_n_fido_login_submit", it)
                webController.navigateTo("login", null)
                PayloadHolder.biometricLoginPayload = null
            }
            // The field is cleared at once, but the closure keeps the payload, so dispatch still
            // happens 1000 ms later on the main looper.
            PayloadHolder.navigationPayload?.let { navigationPayload ->
                Handler(Looper.getMainLooper())
                .postDelayed({ dispatchNavigation(webController, navigationPayload) }, 1000)
                PayloadHolder.navigationPayload = null
            }
        }

        private fun dispatchNavigation(webController: CellsWebController, navigationPayload: NavigationPayload) {
            webController.sendRawMessageToWeb("ch_native_n_navigation", navigationPayload)
        }

        private fun handlePause(webController: CellsWebController, webView: Void?) {
            webController.sendRawMessageToWeb("ch_native_app_pause", null)
        }

        private fun sendBackButton(
            reaction: CellsWebReaction,
            webController: CellsWebController,
            request: Void?
        ) {
            webController.sendRawMessageToWeb(reaction.backButtonChannel, "")
        }

        private fun handleNavigation(
            reaction: CellsWebReaction,
            webController: CellsWebController,
            data: String?
        ) {
            // Expects an object such as {"destination":"home"}, which becomes
            // `NavigationPayload("home")`. A missing key makes `getString` throw `JSONException`.
            val json    = JSONObject(data)
            val dest    = json.getString("destination")
            val payload = NavigationPayload(dest)
            webController.sendRawMessageToWeb("ch_native_n_navigation", payload)
        }

        private fun handleFidoRequest(
            reaction: CellsWebReaction,
            webController: CellsWebController,
            data: String
        ) {
            val fidoRequest = RequestJsonParser.parseRequest(data)
            webController.sendRawMessageToWeb("ch_fido_operation_request", fidoRequest)
        }

        private fun handleBackButton(app: App, request: Bundle?) {
            // Does nothing when no web activity is alive.
            App.webActivity?.navigateBack()
        }

        // This and the next two dispatchers act the same way; they differ only in which key they
        // are registered under.
        private fun dispatchToActivity(activity: Activity, target: Router, message: CellsMessage) {
            target.navigate(activity, message)
        }

        private fun dispatchToWebActivity(activity: Activity, target: Router, message: CellsMessage) {
            target.navigate(activity, message)
        }

        private fun dispatchToWebController(activity: Activity, target: Router, message: CellsMessage) {
            target.navigate(activity, message)
        }
    }

    private fun registerChannels() {
        channelForKey(CellsWebActivity.tag)
            .on(resumeChannel)
            .then()
            .target("component-id-cells-web-controller", CellsWebController::class.java)
            .run(::handleResume)

        channelForKey(CellsWebActivity.tag)
            .on(pauseChannel)
            .then()
            .target("component-id-cells-web-controller", CellsWebController::class.java)
            .run(::handlePause)

        // Fed by `onBackPressed`; the web page receives the back message and no native back
        // happens here.
        channelForKey(CellsWebActivity.tag)
            .on(WebViewActivity.backEvent)
            .then()
            .target("component-id-cells-web-controller", CellsWebController::class.java)
            .run { controller, value -> sendBackButton(this, controller, value) }

        // Web messages under the activity tag, the web-activity id and the controller id all reach
        // the same Router dispatcher.
        channelForKey(CellsWebActivity.tag)
            .on(CellsWebController.webMessageAction)
            .then()
            .target("component-id-cells-dispatcher", Router::class.java)
            .runWithActivity(::dispatchToActivity)

        channelForKey("component-id-cells-web-activity")
            .on(CellsWebController.webMessageAction)
            .then()
            .target("component-id-cells-dispatcher", Router::class.java)
            .runWithActivity(::dispatchToWebActivity)

        channelForKey("component-id-cells-web-controller")
            .on(CellsWebController.webMessageAction)
            .then()
            .target("component-id-cells-dispatcher", Router::class.java)
            .runWithActivity(::dispatchToWebController)

        channelForKey(CellsWebActivity.tag)
            .on(navigationChannel)
            .then()
            .target("component-id-cells-web-controller", CellsWebController::class.java)
            .run { controller, data -> handleNavigation(this@CellsWebReaction, controller, data) }

        // Listens on the channel itself rather than on a key, with the App as target.
        listenToChannel(nativeBackChannel)
            .then()
            .target("app", App::class.java)
            .run(::handleBackButton)

        channelForKey(CellsWebActivity.tag)
            .on(fidoRequestChannel)
            .then()
            .target("component-id-cells-web-controller", CellsWebController::class.java)
            .run { controller, data -> handleFidoRequest(this@CellsWebReaction, controller, data) }
    }

    override fun setupReactions() {
        registerChannels()
    }

}
