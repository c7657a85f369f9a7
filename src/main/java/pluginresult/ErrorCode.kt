/*
 * Lists the plugin error codes as a serializable enum that returns its own generated serializer,
 * built lazily per constant on first use.
 */
package pluginresult

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.rensatec.cells.pluginkit.command.model.Errors")
enum class ErrorCode(code : Int, message : String) : SerializableCode<ErrorCode> {
    /**
     * The numbers and messages here are plain constructor parameters, not properties, so nothing
     * stores them and serialization writes the constant's name.
     */
    ErrorDefault                    (-1, "Error"),
    ErrorCanceled                   (0, "Canceled"),
    ErrorMalformedParam             (1, "Malformed Params"),
    ErrorPermissionDenied           (2, "Permission Denied"),
    ErrorNotAvailable               (3, "Not available"),
    ErrorNotSupported               (4, "Not Supported"),
    ErrorPermissionPermanentlyDenied(5, "Permission Permanently Denied");

    private val serializerLazy by lazy { ErrorCode.serializer() }

    override fun serializer(): KSerializer<ErrorCode> {
        return serializerLazy
    }
}
