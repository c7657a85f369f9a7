package app.config2

import com.google.gson.annotations.SerializedName

/**
 * Configuración nativa tal como se deserializa del JSON: los países y el código del país por
 * defecto.
 */
data class NativeConfig(
    @SerializedName("countries")
    val countries: List<NativeConfigCountry>,
    @SerializedName("defaultCountry")
    val defaultCountry: String?,
)
