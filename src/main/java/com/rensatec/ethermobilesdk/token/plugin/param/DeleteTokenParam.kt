/*
 * Holds the id of the token to delete; it is malformed when the id is null or blank.
 */
package com.rensatec.ethermobilesdk.token.plugin.param

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import app.validation.Malformable

@Keep
data class DeleteTokenParam(@SerializedName("tokenId")
                            val tokenId: String? = null) : Malformable {

	override fun isMalformed(): Boolean {
		return tokenId == null || tokenId.isBlank()
	}
}
