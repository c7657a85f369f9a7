/*
 * onCreate and onNewIntent both pass the intent extras to handlePushPayload, so a notification tap
 * is handled the same way whether this activity is new or reused. The parsed payload is stored on
 * App.instance as pendingCampaign before any screen is opened. The launchPending and initialized
 * flags on App.instance then decide which screen starts, if any.
 */
package com.rensatec.gema.global.module.push_notification_handler

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.rensatec.gema.global.App
import com.rensatec.gema.global.module.main.MainActivity
import com.rensatec.gema.global.module.main.MainPageReaction
import com.rensatec.gema.global.module.splash.ui.SplashActivity
import com.rensatec.gema.global.module.web.CellsWebReaction
import app.deeplink.DeeplinkParser
import app.deeplink.bundle.BundleParser

/**
 * Handles a push notification payload: cancels the notification, stores the
 * campaign, forwards its deeplink and opens the app if needed.
 */
class PushNotificationHandlerActivity : AppCompatActivity() {

    /**
     * Uses the id carried in the payload, so the tapped notification is removed from the shade.
     */
    private fun cancelNotification(id: Int) {
        val manager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE)
                as NotificationManager
        manager.cancel(id)
    }

    private fun handlePushPayload(bundle: Bundle?) {
        // With null extras nothing is parsed and finish() is never called, so the activity stays
        // open.
        bundle?.let {
            val notificationData = BundleParser.fromBundle(bundle)
            App.instance.pendingCampaign = notificationData
            cancelNotification(notificationData.notificationId)

            // The deeplink's tracking code is tracked only when it has one; otherwise the campaign
            // is still stored and the app still opens.
            DeeplinkParser.parse(notificationData.deeplink).trackingCode?.let {
                App.instance.trackCampaign(it)
            }

            // When launchPending is set, this activity starts nothing and only finishes. Otherwise
            // an initialized app gets MainActivity with a LOGIN navigation queued first, and an
            // app that is not yet initialized goes through SplashActivity.
            if (!App.instance.launchPending) {
                val intent = when (App.instance.initialized) {
                    true -> {
                        CellsWebReaction.navigate(MainPageReaction.CellsNavigationDestination.LOGIN)
                        Intent(this, MainActivity::class.java)
                    }
                    false -> {
                        Intent(this, SplashActivity::class.java)
                    }
                }
                startActivity(intent)
            }

            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handlePushPayload(intent?.extras)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handlePushPayload(intent.extras)
    }
}
