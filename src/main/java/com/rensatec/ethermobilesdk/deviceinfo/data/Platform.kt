/*
 * Immutable platform description: its name plus numeric and text versions.
 */
package com.rensatec.ethermobilesdk.deviceinfo.data

import androidx.annotation.Keep

@Keep
data class Platform(
    val platformName: String,
    val platformVersionCode: Int,
    val platformVersionName: String
)
