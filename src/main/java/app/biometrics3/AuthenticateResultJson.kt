/*
 * Converts an AuthenticateResult to a JSONObject in two steps: it first swaps in a fixed numeric
 * code for each subtype, then writes it to JSON text with Gson and parses that text.
 */
package app.biometrics3

import com.rensatec.biometrics.authenticator.data.AuthenticateResult
import com.google.gson.Gson
import org.json.JSONObject

/**
 * The when has no else branch, so a new AuthenticateResult subtype will not compile here until it
 * has its own code.
 */
internal fun AuthenticateResult.toJsonObject(gson: Gson): JSONObject {
    // Each result is serialized with its numeric code replaced.
    val serializable: AuthenticateResult = when (this) {
        is AuthenticateResult.Success -> copy(0)
        is AuthenticateResult.HwUnavailable -> copy(3)
        is AuthenticateResult.NoneEnrolled -> copy(967)
        is AuthenticateResult.NoHardware -> copy(4)
        is AuthenticateResult.Unknown -> copy(-1)
        is AuthenticateResult.CipherNotSupported -> copy(980)
        is AuthenticateResult.SecurityUpdate -> copy(981)
        is AuthenticateResult.Unsupported -> copy(982)
    }
    return serialize(serializable, gson)
}

/**
 * Gson is given the base AuthenticateResult class as the declared type, not the subtype found at
 * runtime.
 */
private fun serialize(result: AuthenticateResult, gson: Gson): JSONObject =
    JSONObject(gson.toJson(result, AuthenticateResult::class.java))
