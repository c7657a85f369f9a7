/*
 * Hosts the web view screen and relays its lifecycle and back presses as events on the bus, keyed
 * by `tag`, for CellsWebReaction to turn into web messages. While alive it registers itself in
 * `App.webActivity`, which the dialog and the reaction side use to call `navigateBack`. On each
 * resume, `checkSession` checks the pending campaign against the company store and the user's
 * country. It then clears the campaign, forwards its deeplink, or shows a one-time logout dialog.
 * If the saved state comes from a killed process, it skips its own setup and restarts the task at
 * the splash screen.
 */
package com.rensatec.gema.global.module.web

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Process
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.rensatec.GEMA.global.R
import com.rensatec.cellscore.web.activity.WebViewActivity
import com.rensatec.cellscore.web.component.CellsWebView
import com.rensatec.gema.global.App
import com.rensatec.gema.global.AppPageReaction
import com.rensatec.gema.global.module.splash.ui.SplashActivity
import app.ui.dialog.HalfModalDialog
import app.extensions.getCurrentUserValue
import fido.payload.FidoNetworkRequestPayload
import network.SnackbarHelper
import app.strings.AppStrings
import app.strings.SlideAnimation
import app.webview.EventBus

class CellsWebActivity : AppCompatActivity() {

    /**
     * Stays null when `onCreate` takes the restart branch, so `postFidoPayload` then posts
     * nothing.
     */
    private var webView: CellsWebView? = null
    /**
     * Stops `checkSession` from stacking a new dialog on every resume; only the two dialog actions
     * reset it.
     */
    private var dialogShown = false
    val layoutId: Int
        get() = R.layout.activity_webview

    companion object {
        /**
         * Every event between this activity and CellsWebReaction is published under this key.
         */
        val tag                 : String = "cells-web"
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(
            SlideAnimation.SlideLeft.enterAnim,
            SlideAnimation.SlideRight.exitAnim
        )
    }

    /**
     * Does not go back itself: CellsWebReaction maps `backEvent` to a message for the web page,
     * and the real back step is `navigateBack`.
     */
    override fun onBackPressed() {
        EventBus.event(tag).event(WebViewActivity.backEvent).publish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The restart branch passes null to `super.onCreate` to drop the stale state and never
        // sets content. `CLEAR_TASK` with `NEW_TASK` removes this activity's task, so the splash
        // starts fresh.
        if (isProcessRestarted(savedInstanceState)) {
            super.onCreate(null)
            val intent = Intent(this, SplashActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } else {
            super.onCreate(savedInstanceState)
            setContentView(layoutId)
            // Cleared again in `onDestroy`, so callers using `App.webActivity?.` only reach a live
            // instance.
            App.webActivity = this
            webView = findViewById<CellsWebView>(R.id.container)?.apply {
                foreground = ColorDrawable(ContextCompat.getColor(this@CellsWebActivity, R.color.BBVA_Core_Blue))
            }
            // The solid foreground hides the page at first, then fades from alpha 255 to 0. It
            // waits 400 ms and takes 100 ms, so the page is uncovered about 500 ms after creation.
            ObjectAnimator.ofInt(webView?.foreground, "alpha", 255, 0).apply {
                startDelay = 400
                duration = 100
            }.start()

            val snackbar = SnackbarHelper(window.decorView.findViewById(android.R.id.content))

            // Tied to this activity's lifecycle: offline shows the snackbar and reconnecting
            // dismisses it.
            App.instance.networkConnected.observe(this) { isNetworkConnected: Boolean ->
                if (!isNetworkConnected) {
                    snackbar.show(this, getCurrentUserValue(AppStrings.noConnectionLabel))
                } else {
                    snackbar.dismiss()
                }
            }
        }
    }

    override fun onDestroy() {
        App.webActivity = null
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        CellsWebReaction.sendPause()
    }

    override fun onResume() {
        // The resume event goes out before `super.onResume`, and `checkSession` runs after it.
        CellsWebReaction.sendResume()
        super.onResume()
        checkSession()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back by `isProcessRestarted`. For example, a saved 1234 against a current pid of
        // 5678 means the process was recreated.
        outState.putInt("my_pid", Process.myPid())
    }

    fun postFidoPayload(fidoRequestPayload: FidoNetworkRequestPayload) {
        // Runs the send from the web view's message queue; it does nothing while `webView` is
        // null.
        webView?.post { CellsWebReaction.sendFidoRequest(fidoRequestPayload) }
    }

    fun navigateBack() {
        // Calls the superclass directly, bypassing the overridden `onBackPressed` that only
        // publishes an event.
        super.onBackPressed()
    }

    /**
     * A null bundle (first launch) gives false. A bundle without the key yields -1, which never
     * equals a real pid, so it gives true.
     */
    fun isProcessRestarted(bundle: Bundle?) = bundle != null && bundle.getInt("my_pid", -1) != Process.myPid()

    /**
     * Acts only when `launchPending` is set and the campaign is not handled. Example: campaign
     * "ES" with "es" in the store and user code "es" sends the deeplink, while user code "mx"
     * shows the dialog. The user code is compared as stored, without lowercasing.
     */
    private fun checkSession() {
        App.instance.pendingCampaign?.takeIf {
            App.instance.launchPending && !it.isAlreadyHandled
        }?.let {
            val campaignCountry = it.countryCode
            if (!App.instance.companyStore.containsCountryName(campaignCountry.lowercase())) {
                App.instance.clearPendingCampaign()
            } else {
                val userCountryCode = App.instance.country?.code
                if (campaignCountry.lowercase() == userCountryCode) {
                    App.instance.markPendingCampaignRead()
                    // Reads the pending campaign again after applying it, so the deeplink comes
                    // from whatever markPendingCampaignRead leaves in place.
                    AppPageReaction.sendNotificationConfig(App.instance.pendingCampaign?.deeplink)
                } else {
                    showSessionExpiredDialog()
                }
            }
        }
    }

    /**
     * "Close" requests logout, goes back and clears `launchPending`, so later resumes skip
     * `checkSession`'s body. "Don't close" clears the campaign instead. Both reset `dialogShown`.
     */
    private fun showSessionExpiredDialog() {
        if (!dialogShown) {
            dialogShown = true
            val title = getCurrentUserValue(AppStrings.quitAppLabel)
            val body = getCurrentUserValue(AppStrings.logoutConfirmation)
            val primaryButton = getCurrentUserValue(AppStrings.closeSessionLabel)
            val secondaryButton = getCurrentUserValue(AppStrings.dontCloseLabel)
            val dialog: HalfModalDialog = HalfModalDialog(this).apply {
                headline = title
                description = body
                firstButtonLabel = primaryButton
                firstAction = {
                    AppPageReaction.sendLogoutRequest()
                    App.webActivity?.navigateBack()
                    App.instance.launchPending = false
                    dialogShown = false
                    dismiss()
                }
                secondButtonLabel = secondaryButton
                secondAction = {
                    App.instance.clearPendingCampaign()
                    dialogShown = false
                    dismiss()
                }
            }
            dialog.show()
        }
    }
}
