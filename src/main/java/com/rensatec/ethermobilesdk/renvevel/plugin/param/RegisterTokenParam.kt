/*
 * Gson-mapped argument for registering a token. It holds an auth code, pin, device id, serial,
 * extra headers as string pairs, and request app data.
 */
package com.rensatec.ethermobilesdk.renvevel.plugin.param

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import app.validation.Malformable
import app.token.isEmptyOrNullString

@Keep
data class RegisterTokenParam(
    @SerializedName("auth_code") val authCode: String? = null,
    val pin: String? = null,
    @SerializedName("device_id") val deviceId: String? = null,
    val serial: String? = null,
    val headers: Map<String, String>? = null,
    @SerializedName("request_app_data") val requestAppData: String? = null
) : Malformable {
    /**
     * Any one of authCode, serial or deviceId failing makes the whole param malformed. The pin,
     * headers and requestAppData fields are not checked.
     */
    override fun isMalformed() =
        authCode.isEmptyOrNullString() || serial.isEmptyOrNullString() || deviceId.isEmptyOrNullString()
}
