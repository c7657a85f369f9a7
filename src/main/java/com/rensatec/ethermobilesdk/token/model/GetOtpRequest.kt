/*
 * Request data for an OTP on a token, with a time drift value.
 */
package com.rensatec.ethermobilesdk.token.model

import androidx.annotation.Keep

@Keep
internal data class GetOtpRequest(
    val tokenId: String,
    val timeDrift: Int
)
