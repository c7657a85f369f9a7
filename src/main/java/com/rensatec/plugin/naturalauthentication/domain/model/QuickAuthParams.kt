/*
 * Holds one flag for whether quick authentication is on. With no SerializedName, Gson uses the
 * property name as the key.
 */
package com.rensatec.plugin.naturalauthentication.domain.model

import androidx.annotation.Keep

@Keep
data class QuickAuthParams(
    val quickAuthEnabled: Boolean
)
