/*
 * Bundles notification options with a string-to-string data map and an origin label.
 */
package com.rensatec.push

import androidx.annotation.Keep

@Keep
data class Push(
    var origin: String = "",
    var notification: NotificationOptions,
    var data: Map<String, String>,
)
