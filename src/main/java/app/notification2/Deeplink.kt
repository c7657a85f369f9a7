/*
 * Plain data holder for a parsed deeplink payload; Gson maps each JSON key named in SerializedName
 * onto a nullable field, so absent keys leave null.
 */
package app.notification2

import com.google.gson.annotations.SerializedName

data class Deeplink(
    @SerializedName("app")
    val app: String?,
    @SerializedName("country")
    val country: String?,
    @SerializedName("segmento")
    val segmento: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("subtype")
    val subtype: String?,
    @SerializedName("trackingCode")
    val trackingCode: String?
)
