/*
 * Gson-mapped optional application and device identifiers; its toString prints them under the
 * label Attributes rather than the class name.
 */
package fido.payload

import com.google.gson.annotations.SerializedName

data class AppAttributes(
        @SerializedName("appId")
        val appId: String?,
        @SerializedName("deviceId")
        val deviceId: String?,
        @SerializedName("externalDeviceId")
        val externalDeviceId: String?
) {
    override fun toString() = "Attributes(appId=$appId, deviceId=$deviceId, externalDeviceId=$externalDeviceId)"
}
