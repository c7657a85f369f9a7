/*
 * Public one-time password value with its validUntil time and time window.
 */
package com.rensatec.ethermobilesdk.token.model

import androidx.annotation.Keep

@Keep
data class OTP(
    val value: String,
    val validUntil: Long,
    val timeWindow: Int
)
