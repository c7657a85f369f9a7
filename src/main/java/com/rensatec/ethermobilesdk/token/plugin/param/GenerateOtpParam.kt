/*
 * Holds a request to generate an OTP for a token, optionally against a challenge or the next
 * window.
 */
package com.rensatec.ethermobilesdk.token.plugin.param

import androidx.annotation.Keep
import token.command.GenerateOtpCommand
import com.google.gson.annotations.SerializedName
import app.validation.Malformable

@Keep
data class GenerateOtpParam(@SerializedName("action")
                            val action: String? = null,
                            @SerializedName("tokenId")
                            val tokenId: String? = null,
                            @SerializedName("challenge")
                            val challenge: String? = null,
                            @SerializedName("nextWindow")
                            val nextWindow: Boolean = false) : Malformable {

	/**
	 * The action must match a GenerateOtpCommand.OtpKind constant name exactly and
	 * case-sensitively; a null action never matches.
	 */
	private fun isValidAction(): Boolean = GenerateOtpCommand.OtpKind.values().any { it.name == action }

	/**
	 * The challenge is not checked, so it may be null.
	 */
	override fun isMalformed(): Boolean =
			tokenId == null || tokenId.isBlank() || !isValidAction()
}
