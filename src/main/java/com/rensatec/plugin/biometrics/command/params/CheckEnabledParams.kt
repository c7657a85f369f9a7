/*
 * Carries the required, non-null authenticator kind for a check-enabled biometric command.
 */
package com.rensatec.plugin.biometrics.command.params

import androidx.annotation.Keep

import com.rensatec.biometrics.authenticator.data.AuthenticationType

@Keep
data class CheckEnabledParams(
        val authenticators: AuthenticationType
)
