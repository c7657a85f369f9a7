/*
 * Verifies a signature over the given bytes with this public key, turning any thrown exception
 * into ApiResult.Failure.
 */
package app.bytes

import app.result.ApiResult
import java.security.PublicKey
import java.security.Signature

fun PublicKey.verifySignature(
    dataToVerify: ByteArray,
    signature: ByteArray,
    algorithm: String
): ApiResult<Boolean> = runCatching {
    with(Signature.getInstance(algorithm)) {
        // Must come before update, which throws on an uninitialized Signature.
        initVerify(this@verifySignature)
        update(dataToVerify)
        // A mismatched signature gives Success(false), not Failure.
        ApiResult.Success(verify(signature))
    }
}.getOrElse { ApiResult.Failure(it) }
