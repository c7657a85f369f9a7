/*
 * Sets up a SalesforceHandler for one country's Marketing Cloud settings and later sends contact
 * data for that country to it. The init block builds the handler with a config carrying inbox,
 * icon and notification options, and forwards the handler's configured callback to
 * initializationFinishedBlock. Tapped notifications open PushNotificationHandlerActivity through a
 * PendingIntent built from the message's custom keys. updateContact checks the country and contact
 * data, then sets the contact key and sends profile attributes through marketingCloud.
 */
package app.push2

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.config.SenderIdHolder
import app.inbox.SalesforceHandler
import com.rensatec.GEMA.global.R
import com.rensatec.gema.global.module.push_notification_handler.PushNotificationHandlerActivity
import com.rensatec.push.salesforce.model.SalesforceConfig
import com.salesforce.marketingcloud.MarketingCloudConfig
import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions
import com.salesforce.marketingcloud.notifications.NotificationMessage
import salesforce2.SalesforceCountryConfig
import java.util.Random

/**
 * Manages Salesforce Marketing Cloud operations.
 */
class SalesforceManager(
    context: Context,
    salesforceCountryConfig: SalesforceCountryConfig,
    initializationFinishedBlock: (SalesforceManager) -> Unit
) {
    /**
     * Non-null, so a null country passed to updateContact never matches it.
     */
    private val countryCode: String = salesforceCountryConfig.countryCode

    val marketingCloud: SalesforceHandler

    init {
        // onSalesforceConfigured wraps initializationFinishedBlock so that the caller receives
        // this manager rather than the handler.
        marketingCloud = SalesforceHandler(
            context,
            null,
            config = SalesforceConfig(
                appId = salesforceCountryConfig.appId,
                accessToken = salesforceCountryConfig.accessToken,
                serverUrl = salesforceCountryConfig.serverURL,
                mid = salesforceCountryConfig.mid,
                enableInbox = true,
                iconId = R.drawable.ic_notification,
                notificationConfig = createNotificationOptions()
            ),
            configBuilder = MarketingCloudConfig.builder()
                .setSenderId(SenderIdHolder.instance.senderId)
                .setAnalyticsEnabled(true),
            onSalesforceConfigured = { initializationFinishedBlock(this@SalesforceManager) }
        )
    }

    private fun createNotificationOptions(): NotificationCustomizationOptions {
        val builder = NotificationCustomizationOptions.create(
            R.drawable.ic_notification,
            { context, notificationMessage -> createPendingIntent(context, notificationMessage) },
            null
        )
        return builder
    }

    private fun createPendingIntent(context: Context, nm: NotificationMessage): PendingIntent {
        val random = Random()
        // Each key is cast to String?. A missing key gives a null extra, and a value of another
        // type throws ClassCastException.
        val channelId = nm.customKeys()["channelId"] as String?
        val country = nm.customKeys()["countryCode"] as String?
        val deeplink = nm.customKeys()["deeplink"] as String?
        val requestCode = random.nextInt()

        val intent = Intent(context, PushNotificationHandlerActivity::class.java)
        intent.putExtra("channelId", channelId)
        intent.putExtra("countryCode", country)
        intent.putExtra("deeplink", deeplink)
        intent.putExtra("id", requestCode)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // A fresh random request code for each notification keeps the PendingIntents apart.
        // FLAG_UPDATE_CURRENT therefore does not overwrite an earlier notification's extras unless
        // two codes collide.
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Builds the attributes map from contact data.
     */
    private fun buildAttributes(
        initials: String?,
        entity: String?,
        contactId: String?,
        language: String?
    ): Map<String, String> {
        // Example: initials "AB" with entity null or "" gives "ABADMINF"; with entity "X" it gives
        // "ABX". Initials are non-empty here because the only caller runs after updateContact's
        // guard.
        val cclien = "$initials${if (entity.isNullOrEmpty()) "ADMINF" else entity}"
        // A null contactId would leave only the prefix, but the guard already rejects null and
        // empty ids.
        val contactIdentifier = "MX00740${contactId ?: ""}"
        val preferredLanguage = language ?: ""

        return hashMapOf(
            "CCLIEN" to cclien,
            "G_CUSTOMER_ID" to contactIdentifier,
            "GEMA_preferred_language" to preferredLanguage
        )
    }

    /**
     * Builds the contact parameters map.
     */
    private fun buildContactParams(contactKey: String): Map<String, Any> {
        return mapOf(
            "setContactKey" to contactKey,
            "enablePush" to true
        )
    }

    /**
     * Sends contact attributes to Marketing Cloud.
     */
    private fun sendAttributes(initials: String?, entity: String?, contactId: String?, language: String?) {
        marketingCloud.setProfileAttributes(buildAttributes(initials, entity, contactId, language))
    }

    /**
     * Sets the contact key in Marketing Cloud.
     */
    private fun setContactKey(contactKey: String) {
        marketingCloud.configure(buildContactParams(contactKey))
    }

    /**
     * Sets the contact key and then sends the contact attributes to Marketing Cloud.
     *
     * @return true if the update was executed, false if guard conditions failed
     */
    fun updateContact(
        country: String?,
        initials: String?,
        contactId: String?,
        entity: String?,
        language: String?
    ): Boolean {
        // Guard: verify correct country and required contact data
        if (country != countryCode ||
            initials.isNullOrEmpty() ||
            contactId.isNullOrEmpty()) {
            // Returns false without any Marketing Cloud call when the country differs from
            // countryCode, or when initials or contactId are null or empty.
            return false
        }

        // The isNullOrEmpty contract smart-casts contactId to a non-null String here. The contact
        // key is set before the attributes are sent.
        setContactKey(contactId)
        sendAttributes(initials, entity, contactId, language)

        return true
    }
}
