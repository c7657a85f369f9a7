/*
 * Assembles the app's PushManager. One PushConfigBuilder collects a "general" channel, the
 * notification icon, PushMessageListener as the push handler and up to two extra handlers chosen
 * by feature flags, and build(application) then turns that setup into the manager.
 */
package app.push2

import android.app.Application
import app.inbox.SalesforceHandler
import app.push.notification.NotificationChannelBuilder
import app.push.notification.PushNotificationHandler
import app.push3.PushConfigBuilder
import app.push3.PushManager
import com.rensatec.GEMA.global.R
import com.rensatec.gema.global.FeatureFlags
import com.rensatec.push.NotificationChannel
import com.rensatec.push.NotificationImportance

object PushConfigurator {
    fun build(application: Application, salesforceHandler: SalesforceHandler?): PushManager {
        val channelBuilder = NotificationChannelBuilder()
        // Built even when its flag is off; it is registered only in the block below.
        val pushNotificationHandler = PushNotificationHandler(channelBuilder)

        val pushBuilder = PushConfigBuilder()
        
        // Setup channel
        pushBuilder.setChannel(
            NotificationChannel(
                id = "general",
                description = "General",
                importance = NotificationImportance.DEFAULT
            )
        )

        // Set icon
        pushBuilder.setIcon(R.drawable.ic_notification)

        // Set push handler
        pushBuilder.setPushHandler(PushMessageListener())
        
        // Add handlers behind flags
        if (FeatureFlags.isSalesforceEnabled) {
            // Added only when the flag is on and the caller passed a non-null handler; a null
            // handler is skipped silently.
            salesforceHandler?.let { pushBuilder.addHandler(it) }
        }
        
        if (FeatureFlags.isPushNotificationHandlerEnabled) {
            pushBuilder.addHandler(pushNotificationHandler)
        }

        return pushBuilder.build(application)
    }
}
