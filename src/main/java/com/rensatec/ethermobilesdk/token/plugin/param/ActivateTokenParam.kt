/*
 * Carries the fields needed to activate a token and reports itself malformed when any required
 * field is missing.
 */
package com.rensatec.ethermobilesdk.token.plugin.param

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import app.validation.Malformable
import java.util.Calendar

/**
 * When no timestamp is passed, it defaults to the clock time in milliseconds at construction.
 */
@Keep
data class ActivateTokenParam(@SerializedName("tokenId")
                              var tokenId: String? = null,
                              @SerializedName("data")
                              val data: String? = null,
                              @SerializedName("configuration")
                              val configuration: String? = null,
                              @SerializedName("seed")
                              val seed: String? = null,
                              @SerializedName("timestamp")
                              val timestamp: Long? = Calendar.getInstance().timeInMillis)
    : Malformable {

	/**
	 * Checks tokenId, data, configuration and seed for null or blank, then timestamp for null. The
	 * first failing check returns true, so the result is false only when all five are present.
	 */
	override fun isMalformed(): Boolean {
		return if (tokenId.isNullOrBlank())
			return true
		else if (data == null || data.isBlank())
			return true
		else if (configuration == null || configuration.isBlank())
			return true
		else if (seed == null || seed.isBlank())
			return true
		else if (timestamp == null)
			return true
		else
			false
	}
}
