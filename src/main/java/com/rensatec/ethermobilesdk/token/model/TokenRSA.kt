/*
 * Groups a token's private key, auth code, device id and protocol version.
 */
package com.rensatec.ethermobilesdk.token.model

import androidx.annotation.Keep

@Keep
data class TokenRSA(
    val privateKey: String,
    val authCode: String,
    val deviceId: String,
    val protocolVersion: String
)
