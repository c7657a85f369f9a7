package app.config2

import com.google.gson.annotations.SerializedName

/**
 * Configuración de un país tal como se deserializa del JSON.
 */
data class NativeConfigCountry(
    @SerializedName("code")
    val code: String,
    @SerializedName("isActive")
    val isActive: Boolean,
    @SerializedName("defaultLanguage")
    val defaultLanguage: String,
    @SerializedName("token")
    val token: TokenConfig?,
    @SerializedName("meltatec")
    val meltatec: MeltatecConfig?,
    @SerializedName("networkOperationsTimeoutSeconds")
    val networkOperationsTimeoutSeconds: Int?,
)
