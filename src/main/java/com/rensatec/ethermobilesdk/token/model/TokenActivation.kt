/*
 * Holds a token's activation data; timestamp defaults to the provider's time at construction.
 */
package com.rensatec.ethermobilesdk.token.model

import androidx.annotation.Keep
import time.TimeProvider

@Keep
data class TokenActivation(
    val tokenId: String,
    val data: String,
    val configuration: String,
    val seed: String,
    val timestamp: Long = TimeProvider().now()
)
