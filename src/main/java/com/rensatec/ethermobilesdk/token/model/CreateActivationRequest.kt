/*
 * Request data carrying the token, device, auth code and protocol version for creating an
 * activation.
 */
package com.rensatec.ethermobilesdk.token.model

import androidx.annotation.Keep

@Keep
internal data class CreateActivationRequest(
    val tokenId: String,
    val deviceId: String,
    val authCode: String,
    val protocolVersion: String
)
