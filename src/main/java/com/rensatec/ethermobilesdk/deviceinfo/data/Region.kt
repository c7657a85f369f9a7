/*
 * Immutable regional details: country code and name, date format, and currency code and symbol.
 */
package com.rensatec.ethermobilesdk.deviceinfo.data

import androidx.annotation.Keep

@Keep
data class Region(
    val countryCode: String,
    val dateFormat: String,
    val currencyCode: String,
    val countryName: String,
    val currencySymbol: String
)
