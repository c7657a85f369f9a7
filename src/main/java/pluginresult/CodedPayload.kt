/*
 * Renders a result code and payload as the JSON text of a Result whose code field is code.ordinal.
 */
package pluginresult

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive

class CodedPayload<T>(
    val code: ResultCode,
    val serializer: KSerializer<T>?,
    val payload: T?
) {
    override fun toString(): String {
        // A supplied serializer takes precedence over the type checks. Without one, only String,
        // Int, Float, Double, Long and Boolean payloads are kept, so a Short, a list or null
        // becomes JsonNull.
        val jsonElement: JsonElement = when {
            serializer != null -> {
                Json.encodeToJsonElement(serializer, payload as T)
            }

            payload is String -> {
                JsonPrimitive(payload)
            }

            payload is Int || payload is Float || payload is Double || payload is Long -> {
                JsonPrimitive(payload as Number)
            }

            payload is Boolean -> {
                JsonPrimitive(payload)
            }

            else -> {
                JsonNull
            }
        }
        return Json.encodeToString(Result.serializer(), Result(code.ordinal, jsonElement))
    }
}
