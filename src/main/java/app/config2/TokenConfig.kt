package app.config2

import com.google.gson.annotations.SerializedName

/**
 * Configuración de token de un país tal como se deserializa del JSON.
 */
data class TokenConfig(
    @SerializedName("url")
    val url: String,
    @SerializedName("appId")
    val appId: String,
    @SerializedName("defaultOcraSuite")
    val defaultOcraSuite: String,
)
