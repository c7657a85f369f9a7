/*
 * The request format that PluginBridge decodes from incoming JSON messages.
 */
package app.plugin.bridge

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The payload is optional and defaults to null when the key is absent.
 */
@Serializable
@SerialName("com.rensatec.cells.pluginkit.PluginRequest")
data class PluginRequest(
    @SerialName("id")
    val id: String,
    val pluginId: String,
    val actionId: String,
    @Contextual
    val payload: JsonElement? = null
)
