/*
 * Holds the authorization code, token id and device id used to build an activation form, plus a
 * protocol version defaulting to 1.0.
 */
package com.rensatec.ethermobilesdk.token.plugin.param

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import app.validation.Malformable

@Keep
data class GenerateActivationFormParam(@SerializedName("authCode")
                                       val authCode: String? = null,
                                       @SerializedName("tokenId")
                                       val tokenId: String? = null,
                                       @SerializedName("deviceId")
                                       val deviceId: String? = null,
                                       @SerializedName("protocolVersion")
                                       val protocolVersion: String? = "1.0") : Malformable{

	/**
	 * A null or blank authCode, tokenId or deviceId makes it malformed. protocolVersion is not
	 * checked, so a null version still passes.
	 */
	override fun isMalformed(): Boolean {
		return when {
			authCode == null || authCode.isBlank() -> true
			tokenId == null || tokenId.isBlank() -> true
			deviceId == null || deviceId.isBlank() -> true
			else -> false
		}
	}
}
