/*
 * Wraps an integer code and an optional message as an ApiError; the message defaults to an empty
 * string.
 */
package com.rensatec.plugin.biometrics.command.response

import androidx.annotation.Keep

import app.result6.ApiError

@Keep
data class AuthenticateErrors(
        private val code: Int,
        private val message: String = ""
) : ApiError {

    override fun getCode(): Int = code

    override fun getMessage(): String = message
}
