package app.environment2

import com.google.gson.annotations.SerializedName

/**
 * Configuration holding the environment in use and the list of environments.
 */
class AppConfig(
    @SerializedName("use") val use: String? = "",
    @SerializedName("environments") val environments: List<Environment2>? = listOf()
)
