/*
 * Encrypts and decrypts strings with AES, and derives an AES key from the app's package name.
 * Plain text is UTF-8 encoded before encryption, and cipher text travels as base64. Key derivation
 * uses PBKDF2, salted with a seed built from the Android ID and the signature hash.
 * EncryptedPreferences chains the steps: buildKeySeed, then deriveAppKey, then base64-decoding the
 * result to get the key bytes for encrypt and decrypt.
 */
package ether.secure

import android.annotation.SuppressLint
import android.content.Context
import app.util.codec.ByteCodec
import com.rensatec.ethermobilesdk.renvevel.RenveVelError
import renvevel.util.getAndroidId
import renvevel.util.getSignatureHash
import renvevel.util.throwError
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

// AES/base64 helpers used to encrypt SharedPreferences entries.

fun decrypt(cipherText: String, key: ByteArray): String {
    return decryptAes(cipherText, key)
}
fun deriveAppKey(context: Context, seed: String): String {
    return derivePackageKey(context, seed)
}

fun encrypt(plainText: String, key: ByteArray): String {
    return encryptAes(plainText, key)
}

@SuppressLint("GetInstance")
private fun decryptAes(cipherText: String, key: ByteArray): String = runCatching {
    val cipher = Cipher.getInstance("AES")
    val secretKey = SecretKeySpec(key, "AES")
    cipher.init(Cipher.DECRYPT_MODE, secretKey)
    ByteCodec.bytesToString(cipher.doFinal(ByteCodec.decodeBase64(cipherText)))
}.getOrThrow()

private fun derivePackageKey(context: Context, seed: String): String {
    val keyChars = context.packageName.toCharArray()
    if (keyChars.isEmpty()) {
        RenveVelError.PackageNameEmpty().throwError()
    }
    val iterations = 2000 // iterations count
    val keyLength = 256 // key length in bits
    val salt = seed.toByteArray(Charsets.UTF_8) // salt
    // If the PBKDF2 key factory cannot be obtained or fails, the same inputs are retried with
    // PBEWithMD5AndDES. With PBKDF2, 256 bits give 32 encoded key bytes.
    val secretKey = runCatching {
        generateSecretKey(keyChars, salt, "PBKDF2WithHmacSHA1", iterations, keyLength)
    }.getOrElse {
        generateSecretKey(keyChars, salt, "PBEWithMD5AndDES", iterations, keyLength)
    }
    return ByteCodec.encodeBase64(secretKey.encoded)
}

@SuppressLint("GetInstance")
private fun encryptAes(plainText: String, key: ByteArray): String = runCatching {
    val cipher = Cipher.getInstance("AES")
    val secretKey = SecretKeySpec(key, "AES")
    cipher.init(Cipher.ENCRYPT_MODE, secretKey)
    val cipherText = cipher.doFinal(plainText.toByteArray(Charsets.UTF_8))
    ByteCodec.encodeBase64(cipherText)
}.getOrThrow()

private fun generateSecretKey(
    keyChars: CharArray,
    salt: ByteArray,
    keyAlgorithm: String,
    iterations: Int,
    keyLength: Int,
): SecretKey {

    // Raises the count to at least 1000, so 500 becomes 1000 while 2000 stays 2000.
    val iter = if (iterations < 1000) { // at least 1000 iterations
        1000
    } else {
        iterations
    }
    val spec = PBEKeySpec(keyChars, salt, iter, keyLength)
    // Asks for the "BC" provider by name, and getInstance throws when it is not registered;
    // derivePackageKey relies on that to trigger its fallback.
    val factory = SecretKeyFactory.getInstance(keyAlgorithm, "BC")
    return factory.generateSecret(spec)
}

fun buildKeySeed(context: Context): String {
    // Appends the hash in hexadecimal, so 255 becomes "ff"; a negative value keeps its minus sign.
    return context.getAndroidId() + context.getSignatureHash().toString(16)
}
