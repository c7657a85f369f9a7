/*
 * Holds the prompt texts, the allowed authenticator kind and the confirmation flag for a biometric
 * authenticate command, read from snake_case JSON keys.
 */
package com.rensatec.plugin.biometrics.command.params

import androidx.annotation.Keep

import com.rensatec.biometrics.authenticator.data.AuthenticationType
import com.google.gson.annotations.SerializedName

/**
 * Every field is mutable and optional, and the confirmation flag defaults to false; the JSON key
 * reason fills description, and cancel_text fills negativeButtonText.
 */
@Keep
data class AuthenticateParams(
        @SerializedName("title_text")
        var title: String? = null,

        @SerializedName("subtitle_text")
        var subtitle: String? = null,

        @SerializedName("reason")
        var description: String? = null,

        @SerializedName("cancel_text")
        var negativeButtonText: String? = null,

        @SerializedName("authenticators")
        var authenticators: AuthenticationType? = null,

        @SerializedName("is_confirmation_required")
        var isConfirmationRequired: Boolean = false
)
