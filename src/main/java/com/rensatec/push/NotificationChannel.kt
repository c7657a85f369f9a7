/*
 * Describes a channel by id, description and importance; only id is mutable.
 */
package com.rensatec.push

import androidx.annotation.Keep

@Keep
data class NotificationChannel(
    var id: String,
    val description: String,
    val importance: NotificationImportance
)
