/*
 * Models a plugin call's outcome: Success carries an optional value with its serializer, and
 * Failure carries an optional error code.
 */
package pluginresult

import kotlinx.serialization.KSerializer

sealed class CallResult {
    data class Success<T>(val value: T? = null, val serializer: KSerializer<T>? = null) : CallResult()
    data class Failure(var value: SerializableCode<*>? = null) : CallResult() {
        override fun toString(): String = "Error(value=$value)"
    }
}
