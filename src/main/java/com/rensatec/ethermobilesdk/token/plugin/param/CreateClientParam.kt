/*
 * Holds the user id used to create a client.
 */
package com.rensatec.ethermobilesdk.token.plugin.param

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import app.validation.Malformable

@Keep
data class CreateClientParam(@SerializedName("userId")
                             val userId: String? = null) : Malformable {

	override fun isMalformed(): Boolean {
		// Only null or an empty string counts as malformed, so a whitespace-only id passes.
		userId?.let {
			return it.isEmpty()
		} ?: return true
	}
}
