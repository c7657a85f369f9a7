package app.config2

import com.google.gson.annotations.SerializedName

/**
 * Configuración de MeltaTec de un país tal como se deserializa del JSON.
 */
data class MeltatecConfig(
    @SerializedName("wupUrl")
    val wupUrl: String,
    @SerializedName("customerId")
    val customerId: String,
)
