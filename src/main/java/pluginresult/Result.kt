/*
 * Holds the wire shape of a plugin result: an integer code and a JSON payload that may be null.
 */
package pluginresult

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
@SerialName("com.rensatec.cells.pluginkit.command.model.Result")
data class Result(
    val code: Int, @Contextual val payload : JsonElement?
) {
}
