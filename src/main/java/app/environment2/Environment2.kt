package app.environment2

import com.google.gson.annotations.SerializedName

/**
 * A single environment: its id and its web entries.
 */
class Environment2(
    @SerializedName("id") val identifier: String? = "",
    @SerializedName("web") val web: Map<String, String> = mapOf()
)
