package com.rensatec.plugin.biometrics.command.response

import androidx.annotation.Keep

import failures.AuthenticationFailure

/**
 * Error object response for un-successful authentication
 */
@Keep
data class AuthenticationFailedDTO(
    val message: String = "Authentication attempt failed"
) : AuthenticationFailure()
