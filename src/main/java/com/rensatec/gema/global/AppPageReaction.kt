/*
 * Routes messages between the native app and the Cells web layer. setupReactions registers three
 * kinds of reaction. Messages from the web arriving through the Cells web controller are
 * dispatched on the name of their first channel. Web-side channels that are listened to by name
 * update the shared App.instance state: session, reload and launch flags, pending campaign,
 * language and selected company. Events published under the "app" key are forwarded to the web
 * controller as raw messages. The companion helpers publish those "app" events through EventBus,
 * and the forwarding reactions registered here carry them to the web.
 */
package com.rensatec.gema.global

import json.RequestJsonParser
import android.os.Bundle
import com.rensatec.cellscore.reactor.PageReaction
import com.rensatec.gema.global.base.MarketLocale
import com.rensatec.gema.global.data.model.cells_payloads.DeeplinkPayload
import com.rensatec.gema.global.data.model.cells_payloads.LanguagePayload
import com.rensatec.gema.global.module.main.MainActivity
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import app.webview.EventBus
import app.channel.Channel
import app.strings.AppStrings
import app.strings.WebError
import app.key.LogKey
import app.extensions.getCurrentUserValue
import app.country2.CountryConfigs
import org.json.JSONObject
import web.cells.CellsWebController
import company2.Company
import app.deeplink.DeeplinkParser
import app.message.CellsMessage

class AppPageReaction : PageReaction() {

    /**
     * Channel objects are listened to by name through listenToChannel, and their Bundle carries
     * the values sent by the web side.
     */
    private val loginSuccessChannel = Channel<Bundle>("ch_login_success")
    private val loginErrorChannel = Channel<Bundle>("ch_login_error")
    private val timeOutChannel = Channel<Bundle>("ch_native_c_time_out_tsec")
    private val logoutRequestChannel = Channel<Bundle>("ch_native_logout_request")
    private val termsRejectLogoutChannel =
        Channel<Bundle>("ch_terms_conditions_reject_logout")
    private val languageChangeRequestChannel =
        Channel<Bundle>("ch_native_c_language_change")
    /**
     * Plain strings rather than Channel objects, because they are compared with getChannelName()
     * of incoming web controller messages in the dispatch below.
     */
    private val coActiveMobileTokenChannel =
        "ch_native_c_co_active_mobile_token"
    private val userDataChannel =
        Channel<Bundle>("ch_native_c_user_data")
    private val cellsLoadedChannel =
        "ch_native_c_cells_loaded"
    private val fidoOperationResultChannel =
        "ch_native_c_fido_operation_result"

    override fun setupReactions() {

        // Cells Controller message action
        channelForKey("component-id-cells-web-controller")
            .on(CellsWebController.webMessageAction)
            .then()
            .target("home", MainActivity::class.java)
            .run { activity: MainActivity, message: CellsMessage ->
                val channels = message.getChannelMessages()
                // Only the first channel message is examined. Later entries and names that match
                // no case are ignored, and an empty list does nothing.
                if (channels.isNotEmpty()) {
                    when (channels[0].getChannelName()) {
                        coActiveMobileTokenChannel -> {
                            // The mobile token state reported by the web is applied only while
                            // reloading is true. The user-data reaction sets that flag, and the
                            // login-error, timeout, logout and terms-reject reactions clear it.
                            if (App.instance.reloading) {
                                val mobileTokenEnabled =
                                    channels[0].getValues().getBoolean("mobileToken")
                                App.instance.setTokenEnabled(mobileTokenEnabled)
                            }
                        }

                        cellsLoadedChannel -> {
                            // onHomeLoaded runs before sendChangedUser so the app state is
                            // updated before the web side is told the user changed.
                            App.instance.onHomeLoaded()
                            sendChangedUser()
                        }
                        fidoOperationResultChannel -> {
                            val values = channels[0].getValues()
                            // The values are saved only when the current country config returns a
                            // FIDO config; otherwise they are dropped.
                            CountryConfigs.current().getFidoConfig()?.saveState(values)
                        }
                    }
                }
            }
        listenToChannel(loginSuccessChannel)
            .then()
            .target("home", MainActivity::class.java)
            .run { activity: MainActivity, values: Bundle ->
                val selCompany = App.instance.selectedCompany
                selCompany?.encryptedSalesForceId

                // With no pending campaign or no deeplink, null is passed and
                // sendNotificationConfig publishes nothing.
                val campaign = App.instance.pendingCampaign
                val deeplink = campaign?.deeplink
                // Construir payload de sendNotificationConfig
                sendNotificationConfig(deeplink)
            }
        listenToChannel(loginErrorChannel)
            .then()
            .target("component-id-cells-web-controller", CellsWebController::class.java)
            .run { webController: CellsWebController, values: Bundle ->
                val isHalfModal = values.getBoolean("isHalfModal", false)
                // Each text field falls back to an empty string when its key is missing from the
                // bundle, so a partial payload still builds a WebError.
                val type = values.getString("type", "")
                val icon = values.getString("icon", "")
                val firstButtonLabel = values.getString("firstButtonLabel", "")
                val secondButtonLabel = values.getString("secondButtonLabel", "")
                val content = values.getString("content", "")
                val heading = values.getString("heading", "")
                val action1 = values.getString("action1", "")
                val action2 = values.getString("action2", "")

                val error = WebError(isHalfModal, type, icon,
                    firstButtonLabel, secondButtonLabel, content, heading, action1, action2)
                App.instance.profileState.postValue(error)

                // Cerrar la activity y volver al home
                App.webActivity?.navigateBack()
                // This is the same reset as the timeout and logout reactions: both flags are
                // cleared, the pending campaign is discarded and the session, if one exists, is
                // renewed.
                App.instance.reloading = false
                App.instance.launchPending = false
                App.instance.clearPendingCampaign()
                App.instance.session?.renewSession()
            }
        listenToChannel(timeOutChannel)
            .then()
            .target("app", App::class.java)
            .run { app: App, values: Bundle ->
                val error = WebError(
                    true,
                    "error",
                    "",
                    getCurrentUserValue(AppStrings.understoodButton),
                    "",
                    getCurrentUserValue(AppStrings.sessionClosedInactivity),
                    getCurrentUserValue(AppStrings.logoutLabel),
                    "",
                    ""
                )
                // The timeout error is built locally rather than from the bundle. It is a
                // half-modal of type "error", with the understood label as first button, the
                // inactivity message as content and the logout label as heading.
                App.instance.profileState.postValue(error)
                App.webActivity?.navigateBack()
                App.instance.reloading = false
                App.instance.launchPending = false
                App.instance.clearPendingCampaign()
                App.instance.session?.renewSession()
            }
        listenToChannel(logoutRequestChannel)
            .then()
            .target("app", App::class.java)
            .run { app: App, values: Bundle ->
                App.webActivity?.navigateBack()
                App.instance.reloading = false
                App.instance.launchPending = false
                App.instance.clearPendingCampaign()
                App.instance.session?.renewSession()
            }
        listenToChannel(termsRejectLogoutChannel)
            .then()
            .target("app", App::class.java)
            .run { app: App, values: Bundle ->
                App.webActivity?.navigateBack()
                // Unlike the logout and timeout reactions, this path keeps the pending campaign.
                App.instance.reloading = false
                App.instance.launchPending = false
                App.instance.session?.renewSession()
            }
        listenToChannel(languageChangeRequestChannel)
            .then()
            .target("app", App::class.java)
            .run { app: App, values: Bundle ->
                val value = values.getString("language")
                val locale = MarketLocale.lookup(value)
                // The locale is looked up from the language string the web sent and applied with
                // notify set to false.
                App.instance.setLanguage(locale, notify = false)
            }
        listenToChannel(userDataChannel)
            .then()
            .target("app", App::class.java)
            .run { app: App, values: Bundle ->
                App.instance.launchPending = true
                // launchPending is raised before the mapped company is selected and reloading
                // after it. The mapped data also goes to country storage when createStorage
                // returns one.
                val data = CountryConfigs.current().createMessageFormatter().map(values, App.instance.country)
                App.instance.selectCompany(data)
                App.instance.reloading = true
                CountryConfigs.current().createStorage()?.updateTokenState(data)
            }
        // Native events forwarded to the Cells web controller
        channelForKey("app")
            .on(languageChangeChannel)
            .then()
            .target("component-id-cells-web-controller", CellsWebController::class.java)
            .run { webController: CellsWebController, params: String ->
                val newLanguage = JSONObject(params).getString("language")
                // The language code is read back out of the JSON text built by sendLanguageChange
                // and sent on as a LanguagePayload.
                webController.sendRawMessageToWeb("ch_native_n_language_change", LanguagePayload(newLanguage))
            }
        channelForKey("app")
            .on(changedUserChannel)
            .then()
            .target("component-id-cells-web-controller", CellsWebController::class.java)
            .run { webController: CellsWebController, params: String ->
                webController.sendRawMessageToWeb("ch_native_n_changed_user", null)
            }
        channelForKey("app")
            .on(appNotificationConfigChannel)
            .then()
            .target("component-id-cells-web-controller", CellsWebController::class.java)
            .run { webController: CellsWebController, params: String ->
                val json = JSONObject(params)
                // sendNotificationConfig puts exactly these six keys. A published string lacking
                // any of them would make getString throw a JSONException before anything is sent.
                val app = json.getString("app")
                val country = json.getString("country")
                val segmento = json.getString("segmento")
                val type = json.getString("type")
                val subtype = json.getString("subtype")
                val trackingCode = json.getString("trackingCode")
                webController.sendRawMessageToWeb(
                    "ch_native_app_notification_config",
                    DeeplinkPayload(app, country, segmento, type, subtype, trackingCode)
                )
                // The campaign is cleared only after its data has gone to the web. A later login
                // success with no new campaign therefore passes a null deeplink and sends nothing.
                App.instance.clearPendingCampaign()
            }
        channelForKey("app")
            .on(fidoOperationRequestChannel)
            .then()
            .target("component-id-cells-web-controller", CellsWebController::class.java)
            .run { webController: CellsWebController, params: String ->
                webController.sendRawMessageToWeb("ch_fido_operation_request", RequestJsonParser.parseRequest(params))
            }
        channelForKey("app")
            .on(pushTokenChannel)
            .then()
            .target("component-id-cells-web-controller", CellsWebController::class.java)
            .run { webController: CellsWebController, params: String ->
                webController.sendRawMessageToWeb(pushTokenChannel.key, params)
            }
        channelForKey("app")
            .on(logoutRequestedChannel)
            .then()
            .target("component-id-cells-web-controller", CellsWebController::class.java)
            .run { webController: CellsWebController, params: String ->
                webController.sendRawMessageToWeb("ch_native_n_logout_requested", null)
            }

    }

    companion object {

        /**
         * Each key's name matches the raw channel name its forwarding reaction uses when sending
         * to the web.
         */
        val languageChangeChannel =
            LogKey<String>("ch_native_n_language_change")

        val appNotificationConfigChannel =
            LogKey<String>("ch_native_app_notification_config")

        val logoutRequestedChannel =
            LogKey<String>("ch_native_n_logout_requested")

        val changedUserChannel =
            LogKey<String>("ch_native_n_changed_user")

        private val fidoOperationRequestChannel =
            LogKey<String>("ch_fido_operation_request")

        val pushTokenChannel =
            LogKey<String>("ch_native_n_push_notification_token")

        fun fetchPushToken() {
            // Retrieving the token is asynchronous, and the result is handled later in
            // onTokenTask.
            FirebaseMessaging.getInstance().token.addOnCompleteListener(::onTokenTask)
        }

        private fun onTokenTask(task: Task<*>) {
            // A failed task returns silently and a null token publishes nothing, so in both cases
            // no token is forwarded to the web.
            if (!task.isSuccessful) return
            val token = task.result as String?
            token?.let {
                EventBus.newEvent("app")
                    .event(pushTokenChannel)
                    .withData(it)
                    .publish()
            }
        }

        // n_changed_user
        fun sendChangedUser() {
            // The payload is empty, and the forwarding reaction ignores it and sends null to the
            // web. This is also called right after onHomeLoaded when the web reports that cells
            // have loaded.
            EventBus.newEvent("app")
                .event(changedUserChannel)
                .withData("")
                .publish()
        }

        // n_logout_requested
        fun sendLogoutRequest() {
            EventBus.newEvent("app")
                .event(logoutRequestedChannel)
                .withData("")
                .publish()
        }

        // n_language_change
        fun sendLanguageChange(languageCode: String) {
            // For languageCode "es" the payload is the text { language: 'es'}, which the
            // forwarding reaction parses with JSONObject to read the language field.
            val payload = "{ language: '${languageCode}'}"
            EventBus.newEvent("app")
                .event(languageChangeChannel)
                .withData(payload)
                .publish()
        }

        fun sendNotificationConfig(deeplink: String?) {
            // En caso de entrar por una notificación o deeplink
            // enviar los datos de la campana.
            if (deeplink != null) {
                // Each parsed deeplink field is converted with toString. The six values are
                // published as one JSON string, which the notification-config reaction unpacks
                // into a DeeplinkPayload.
                val dlParsed = DeeplinkParser.parse(deeplink)

                val payload = JSONObject()
                    .put("app", dlParsed.app.toString())
                    .put("country", dlParsed.country.toString())
                    .put("segmento", dlParsed.segmento.toString())
                    .put("type", dlParsed.type.toString())
                    .put("subtype", dlParsed.subtype.toString())
                    .put("trackingCode", dlParsed.trackingCode.toString())
                    .toString()
                EventBus.newEvent("app")
                    .event(appNotificationConfigChannel)
                    .withData(payload)
                    .publish()
            }
        }

    }
}
