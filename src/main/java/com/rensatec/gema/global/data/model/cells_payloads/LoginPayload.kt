/*
 * Holds a login request as a Gson-mapped JSON object; only password is optional, and it defaults
 * to null when the constructor call omits it.
 */
package com.rensatec.gema.global.data.model.cells_payloads

import com.google.gson.annotations.SerializedName

data class LoginPayload(
    @SerializedName("userId") val userId: String,
    @SerializedName("secondaryUserId") val secondaryUserId: String,
    @SerializedName("password") val password: String? = null,
    @SerializedName("language") val language: String,
)
