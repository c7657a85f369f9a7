/*
 * Internal and external storage figures held as strings; not a data class, so no value equality.
 */
package com.rensatec.ethermobilesdk.deviceinfo.data

import androidx.annotation.Keep

@Keep
class Storage(
        val available: String,
        val used: String,
        val total: String,
        val externalAvailable: String,
        val externalUsed: String,
        val externalTotal: String
)
