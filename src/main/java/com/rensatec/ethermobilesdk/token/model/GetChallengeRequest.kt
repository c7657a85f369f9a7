/*
 * Request data for a named challenge on a token, with a time drift value.
 */
package com.rensatec.ethermobilesdk.token.model

import androidx.annotation.Keep

@Keep
internal data class GetChallengeRequest(
    val tokenId: String,
    val challengeName: String,
    val timeDrift: Int
)
