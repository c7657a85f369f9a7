/*
 * Push payload of notification options and data; origin can be reassigned after construction.
 */
package com.rensatec.plugin.push.command.response

import androidx.annotation.Keep
import com.rensatec.push.NotificationOptions

@Keep
data class WebPushResponse(
    var origin: String = "",
    val notification: NotificationOptions,
    val data: Map<String, Any>
)
