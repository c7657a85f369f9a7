/*
 * Groups an app id, token, server URL, mid and icon id with optional notification options for a
 * Marketing Cloud push setup.
 */
package com.rensatec.push.salesforce.model

import androidx.annotation.Keep
import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions

@Keep
data class SalesforceConfig(
    val appId: String,
    val accessToken: String,
    val serverUrl: String,
    val mid: String,
    val enableInbox: Boolean? = true,
    val delayRegisterUntilContact: Boolean? = true,
    val iconId: Int,
    val notificationConfig: NotificationCustomizationOptions? = null
)
