/*
 * Request data naming, by id, the token to delete.
 */
package com.rensatec.ethermobilesdk.token.model

import androidx.annotation.Keep

@Keep
internal data class DeleteTokenRequest(val tokenId: String)
