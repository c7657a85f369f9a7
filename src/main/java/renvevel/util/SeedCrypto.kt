/*
 * Encrypts and decrypts a seed with two chained AES/CBC passes without padding, using the same
 * fixed IV for both. One pass is keyed by the PIN and one by the device info, each string's bytes
 * cut or zero-padded to 16. Encryption fills the seed to a 16-byte multiple with random bytes,
 * then applies the PIN key first. Decryption applies the device key first and returns the padded
 * length.
 */
package renvevel.util

import app.crypto.RsaCipher
import javax.crypto.spec.SecretKeySpec
import kotlin.random.Random

private val initVector = byteArrayOf(
    -77, 26, -124, -115, -27, 20, -18, -24, 50, -112, -90, -76, -50, -119, -78, -43
)

internal fun RsaCipher.decryptSeed(encryptedSeed: ByteArray, pin: String, deviceInfo: String): ByteArray {
    var decrypted = encryptedSeed
    // The device-info key goes first to reverse encryptSeed's order; swapping the two breaks the
    // round trip.
    listOf(deviceInfo, pin).map {
        SecretKeySpec(
            it.toByteArray().resizeByteArray(16),
            "AES"
        )
    }.forEach { secretKeySpec ->
        decrypted = decrypt(decrypted, secretKeySpec, "AES/CBC/NoPadding", initVector)
            .unwrap()
    }
    return decrypted
}

internal fun RsaCipher.encryptSeed(seed: ByteArray, pin: String, deviceInfo: String): ByteArray {
    // add bytes to get to the nearest multiple of 16
    val multiple = 16
    // NoPadding needs whole 16-byte blocks; for example, a 20-byte seed becomes 32 bytes.
    val size = roundUpToMultiple(seed.size, multiple)
    val encrypted = seed.resizeByteArray(size) { Random.nextRandomByte() }
    var encryptedSeed = encrypted
    listOf(pin, deviceInfo)
        .map { SecretKeySpec(it.toByteArray().resizeByteArray(multiple), "AES") }
        .forEach { secretKeySpec ->
            encryptedSeed = encrypt(encryptedSeed, secretKeySpec, "AES/CBC/NoPadding", initVector)
                .unwrap()
        }
    return encryptedSeed
}

/**
 * For example, 20 with 16 gives quotient 1 plus a remainder, so 32; 32 stays 32, and 0 gives 0.
 */
internal fun roundUpToMultiple(value: Int, multiple: Int): Int {
    val quotient = value / multiple
    return multiple * (if (value % multiple != 0) quotient + 1 else quotient)
}
