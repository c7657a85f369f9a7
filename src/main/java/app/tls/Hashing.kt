/*
 * Computes hashes and HMACs with the platform providers and wraps every outcome in ApiResult
 * instead of throwing. The sha256 overloads encode their input to bytes and then delegate to
 * digest.
 */
@file:JvmName("Hashing")
package app.tls

import app.bytes.LongBytes
import app.result.ApiResult
import app.result3.HashAlgorithm
import app.result3.MacAlgorithm
import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

fun digest(hashAlgorithm: HashAlgorithm, data: ByteArray): ApiResult<ByteArray> = try {
    val digest = MessageDigest.getInstance(hashAlgorithm.algorithm).digest(data)
    ApiResult.Success(digest)
} catch (ex: Exception) {
    // An unknown algorithm name ends here as a Failure rather than an exception.
    ApiResult.Failure(ex)
}

fun sha256(content: String): ApiResult<ByteArray> =
    digest(HashAlgorithm.SHA256, content.toByteArray(Charsets.UTF_8))

@Suppress("SpellCheckingInspection")
fun sha256(value: Long): ApiResult<ByteArray> =
    digest(HashAlgorithm.SHA256, LongBytes.toBytes(value))

fun hmac(hmacAlgorithm: MacAlgorithm, keyBytes: ByteArray, data: ByteArray): ApiResult<ByteArray> = try {
    val mac = Mac.getInstance(hmacAlgorithm.algorithm)

    // The MAC algorithm name is also used as the key algorithm, and an empty keyBytes makes
    // SecretKeySpec throw, which is returned as a Failure.
    val secretKey = SecretKeySpec(keyBytes, hmacAlgorithm.algorithm)
    mac.init(secretKey)

    val digest = mac.doFinal(data)
    ApiResult.Success(digest)
} catch (ex: Exception) {
    ApiResult.Failure(ex)
}
