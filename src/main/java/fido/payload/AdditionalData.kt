/*
 * Gson-mapped pair of an optional authorization handle and device id, with a toString labelled
 * Additional.
 */
package fido.payload

import com.google.gson.annotations.SerializedName

data class AdditionalData(
        @SerializedName("authorizationHandle")
        val authorizationHandle: String?,
        @SerializedName("deviceId")
        val deviceId: String?
) {
    override fun toString() = "Additional(authorizationHandle=$authorizationHandle, deviceId=$deviceId)"
}
