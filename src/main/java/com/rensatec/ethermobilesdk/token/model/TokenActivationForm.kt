/*
 * Carries a token id and data with a hash code and salt.
 */
package com.rensatec.ethermobilesdk.token.model

import androidx.annotation.Keep

@Keep
data class TokenActivationForm(
    val tokenId: String,
    val data: String,
    val hashCode: String,
    val salt: String
)
