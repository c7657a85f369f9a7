/*
 * Converts between a base64 text form and SerializedToken: decoding base64-decodes the input,
 * turns the bytes into a string and parses it, while encoding serializes the token, takes its
 * UTF-8 bytes and base64-encodes them. Every exception is logged and returned as ApiResult.Failure
 * rather than thrown.
 */
package app.legacytoken

import app.result.ApiResult
import app.util.codec.ByteCodec
import com.rensatec.ethermobilesdk.renvevel.model.legacy.SerializedToken
import renvevel.util.logError

@OptIn(ExperimentalStdlibApi::class)
internal object LegacyTokenCodec {

    fun decodeLegacyToken(encodedLegacyToken: String): ApiResult<SerializedToken> =
        runCatching {
            ByteCodec.bytesToString(ByteCodec.decodeBase64(encodedLegacyToken))
        }.onFailure {
            logError("Failed to decode legacyToken", it)
        }.fold(
            onSuccess = { rawSerializedToken ->
                runCatching {
                    ApiResult.Success(SerializedToken.parse(rawSerializedToken))
                }.getOrElse { exception ->
                    logError("Failed to build legacyToken from serialized token", exception)
                    ApiResult.Failure(exception)
                }
            },
            onFailure = { ApiResult.Failure(it) },
        )

    fun encodeLegacyToken(legacyToken: SerializedToken): ApiResult<String> =
        runCatching {
            ApiResult.Success(
                ByteCodec.encodeBase64(legacyToken.serialize().toByteArray(Charsets.UTF_8)),
            )
        }.getOrElse {
            logError("Failed to encode legacyToken", it)
            ApiResult.Failure(it)
        }
}
