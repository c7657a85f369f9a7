/*
 * Routes events between the embedded web layer, the login flow, the slide menu and the home
 * screen, and starts CellsWebActivity for login and navigation. setupReactions registers each
 * route as a chain of a source channel key or view id, an event, a target key with its type, and a
 * handler that gets that target and the payload. The companion's publishers post events under the
 * keys "login" and "home", and the routes registered here pick them up. Password, biometric and
 * navigation handlers write their payload into PayloadHolder before starting CellsWebActivity.
 */
package com.rensatec.gema.global.module.main

import android.content.Intent
import app.channel.Channel
import app.company.menu.CompanyMenu
import app.key.LogKey
import app.menu.MenuViewModel
import app.payloads.PayloadHolder
import app.webview.EventBus
import com.rensatec.GEMA.global.R
import com.rensatec.cellscore.reactor.PageReaction
import com.rensatec.gema.global.App
import com.rensatec.gema.global.data.model.cells_payloads.MeltatecCSIDPayload
import com.rensatec.gema.global.data.model.cells_payloads.BiometricLoginPayload
import com.rensatec.gema.global.data.model.cells_payloads.LoginPayload
import com.rensatec.gema.global.data.model.cells_payloads.NavigationPayload
import com.rensatec.gema.global.module.web.CellsWebActivity
import org.json.JSONObject
import web.cells.CellsWebController

class MainPageReaction : PageReaction() {

    /**
     * Registers every route. The source key, event and target key in each chain must match what
     * the publishers use, or the event finds no handler.
     */
    override fun setupReactions() {

        // Only the first channel message is checked. Any channel name other than the two spinner
        // events is ignored, so messages after the first never change the loading indicator.
        channelForKey("component-id-cells-web-controller").on(CellsWebController.webMessageAction).then()
            .target("home", MainActivity::class.java)
            .run { activity, message ->
                if(message.channelMessages.isNotEmpty()) {
                    val channel = message.channelMessages.first().channelName
                    when(channel) {
                        addSpinnerEvent -> activity.showLoading()
                        removeSpinnerEvent -> activity.hideLoading()
                    }
                }
            }

        // Reads back the JSON built by loginWithPassword. Any missing key, or a payload that is
        // not JSON, makes JSONObject throw before the activity starts. launchPending is set before
        // parsing, so a throw leaves it true.
        channelForKey("login").on(loginSubmitChannel).then()
            .target("component-id-cells-web-controller", CellsWebController::class.java)
            .run { webActivity, payload ->
                App.instance.launchPending = true
                // Keys match those written in loginWithPassword, where "userId" holds the company
                // code and "secondaryUserId" holds the user id.
                val form = JSONObject(payload)
                val userId = form.getString("userId")
                val secondaryUserId = form.getString("secondaryUserId")
                val password = form.getString("password")
                val language = form.getString("language")
                PayloadHolder.loginPayload = LoginPayload(userId, secondaryUserId, password, language)
                activity.startActivity(Intent(activity, CellsWebActivity::class.java))

            }

        // Same flow as the password login but with no password field. The result goes into its own
        // PayloadHolder slot.
        channelForKey("login").on(fidoLoginSubmitChannel).then()
            .target("component-id-cells-web-controller", CellsWebController::class.java)
            .run { webActivity, payload ->
                val form = JSONObject(payload)
                val userId = form.getString("userId")
                val secondaryUserId = form.getString("secondaryUserId")
                val language = form.getString("language")
                PayloadHolder.biometricLoginPayload =
                    BiometricLoginPayload(userId, secondaryUserId, language)
                activity.startActivity(Intent(activity, CellsWebActivity::class.java))
            }

        // The payload is the params text of a CellsNavigationDestination, for example SETTINGS,
        // whose "destination" value is read here.
        channelForKey("login").on(navigationChannel).then()
            .target("component-id-cells-web-controller", CellsWebController::class.java)
            .run { webActivity, payload ->
                val destination = JSONObject(payload).getString("destination")
                PayloadHolder.navigationPayload = NavigationPayload(destination)
                activity.startActivity(Intent(activity, CellsWebActivity::class.java))
            }

        // The CSID posted by loginWithCsid is wrapped and sent back to the web layer under the
        // same channel key it arrived on.
        channelForKey("login").on(globalNativeUuidChannel).then()
            .target("component-id-cells-web-controller", CellsWebController::class.java)
            .run { webActivity, payload ->
                val meltatecCSIDPayload = MeltatecCSIDPayload(payload)
                webActivity.sendRawMessageToWeb(globalNativeUuidChannel.key, meltatecCSIDPayload)
            }

        // The "clear" data posted by clearLoginData is not read. Only the channel name and a null
        // body go to the web layer.
        channelForKey("login").on(clearUserDataChannel).then()
            .target("component-id-cells-web-controller", CellsWebController::class.java)
            .run { webActivity, payload ->
                webActivity.sendRawMessageToWeb("clear_user_data", null)
            }

        // Header clicks and third-line clicks both just request a refresh of the home screen.
        channelForId(R.id.slideMenuView).on(MenuViewModel.MENU_HEADER_CLICK).then()
            .target("home", MainActivity::class.java)
            .run { activity, _ ->
                activity.requestRefresh()
            }

        channelForId(R.id.slideMenuView).on(MenuViewModel.MENU_THIRD_LINE_CLICK).then()
            .target("home", MainActivity::class.java)
            .run { activity, _ ->
                activity.requestRefresh()
            }

        // The item click only requests navigation. The matching MENU_CLOSED handlers call
        // processPendingNavigation once the menu closes.
        channelForId(R.id.slideMenuView).on(MenuViewModel.MENU_ITEM_CLICK).then()
            .target("home", MainActivity::class.java)
            .run { activity, item ->
                activity.requestNavigation(item.id)
            }

        channelForId(R.id.slideMenuView).on(MenuViewModel.MENU_CLOSED).then()
            .target("home", MainActivity::class.java)
            .run { activity, _ ->
                activity.processPendingNavigation()
            }

        // The view model is found under the slide menu's resource id written as a decimal string.
        // This is how a "home" event reaches the menu.
        channelForKey("home").on(sideMenuStateChannel).then()
            .target(R.id.slideMenuView.toString(), MenuViewModel::class.java)
            .run { viewModel, value ->
                viewModel.setState(value.value)
            }

        // Closing via the button row triggers the same pending-navigation step as closing the
        // slide menu.
        channelForId(R.id.buttonRowView).on(MenuViewModel.MENU_CLOSED).then()
            .target("home", MainActivity::class.java)
            .run { activity, _ ->
                activity.processPendingNavigation()
            }

        listenToChannel(selectOtherUserChannel).then()
                .target("home", MainActivity::class.java)
                .run { activity, _ ->
                    // Leave the open web screen, if any, before refreshing the main page
                    App.webActivity?.navigateBack()
                    // When no web activity is open, App.webActivity is null and only the refresh
                    // runs.
                    activity.refreshData()
                }
    }


    /**
     * Posts the events that the routes above consume. Each method builds one event under the key
     * its handler listens on.
     */
    companion object LoginDispatcher {
        val loginSubmitChannel = LogKey<String>("ch_login_submit")
        val fidoLoginSubmitChannel = LogKey<String>("ch_native_n_fido_login_submit")
        val clearUserDataChannel = LogKey<String>("clear_user_data")
        val globalNativeUuidChannel = LogKey<String>("global_native_uuid")
        val navigationChannel = LogKey<String>("ch_native_n_navigation")
        private val onBackChannel = LogKey<String>("on-back")
        private val onPauseChannel = LogKey<String>("on-pause")
        val sideMenuStateChannel = LogKey<CompanyMenu.TokenProfileMode>("on_change_sidemenu_state")

        fun loginWithCsid(csid: String) {
            EventBus.newEvent("login").event(globalNativeUuidChannel).withData(csid).publish()
        }

        fun clearLoginData() {
            EventBus.newEvent("login").event(clearUserDataChannel).withData("clear").publish()
        }

        /**
         * Example: LoginData("C1", "U1", "pw", null) becomes
         * {"userId":"C1","secondaryUserId":"U1","password":"pw","language":"null"}. A null
         * language becomes the string "null" through Kotlin's nullable toString.
         */
        fun loginWithPassword(loginData: LoginData) {

            // Values are written with JSONObject so each field is escaped; the handler reads this
            // back with JSONObject.
            val payloadString = JSONObject()
                .put("userId", loginData.companyCode)
                .put("secondaryUserId", loginData.userId)
                .put("password", loginData.password)
                .put("language", loginData.language.toString())
                .toString()

            EventBus.newEvent("login").event(loginSubmitChannel).withData(payloadString).publish()
        }

        /**
         * Same field mapping as loginWithPassword without the password. The fido route reads it
         * back.
         */
        fun loginWithBiometricData(loginData: BiometricLoginData){
            val payloadString = JSONObject()
                .put("userId", loginData.companyCode)
                .put("secondaryUserId", loginData.userId)
                .put("language", loginData.language.toString())
                .toString()

            EventBus.newEvent("login").event(fidoLoginSubmitChannel).withData(payloadString).publish()
        }

        /**
         * Publishes the enum's params text unchanged. The navigation route parses it with
         * JSONObject.
         */
        fun navigateTo(cellsNavigationDestination: CellsNavigationDestination){
            EventBus.newEvent("login").event(navigationChannel).withData(cellsNavigationDestination.params).publish()
        }

        /**
         * Picked up by the "home" route, which passes the mode to the slide menu's view model.
         */
        fun sendSideMenuState(sideMenuState: CompanyMenu.TokenProfileMode){
            EventBus.newEvent("home").event(sideMenuStateChannel).withData(sideMenuState).publish()
        }

    }

    /**
     * Each constant holds the text sent as the navigation payload, and its "destination" entry is
     * what the handler stores.
     */
    enum class CellsNavigationDestination(private val _params: String){
        SETTINGS("{ destination: 'settings'}"),
        HELP("{ destination: 'help'}"),
        PUBLIC_HELP("{ destination: 'public-help'}"),
        REMEMBERED_HELP("{ destination: 'remembered-help'}"),
        MELVAVO("{ destination: 'mobile-token'}"),
        ABOUT("{ destination: 'about'}"),
        LOGIN("{ destination: 'login'}");

        val params get() = _params
    }

    /**
     * companyCode is sent under "userId" and userId under "secondaryUserId".
     */
    data class LoginData(val companyCode: String, val userId: String, val password: String, val language: String?)
    data class BiometricLoginData(val companyCode: String, val userId: String, val language: String?)

    /**
     * Compared against the first channel message's name in the web-controller route.
     */
    private val addSpinnerEvent = "ch_add_native_spinner"
    private val removeSpinnerEvent = "ch_remove_native_spinner"
    /**
     * Listened to directly with listenToChannel rather than through a source key.
     */
    private val selectOtherUserChannel = Channel<String>("ch_native_c_select_other_user")

}
