/*
 * Encrypts strings with AES-CBC under a random 256-bit AES key that is kept in SharedPreferences,
 * wrapped by an RSA key pair in the Android keystore. `loadOrCreateKey` either unwraps the stored
 * key with the RSA private key, or generates a new one and wraps it with the public key before
 * saving it. The key pair is loaded or created by `getOrCreateKeyPair`. Encryption emits three
 * base64 fields joined by "|": a fixed tag string, the IV and the ciphertext. Decryption reads the
 * first two fields of its input as IV and ciphertext. Both calls are synchronized, check
 * `isAvailable`, and wrap failures in `KeystoreException`.
 */
package cipher.impl

import android.content.Context
import android.content.SharedPreferences
import app.keystore2.KeyStoreCipher
import app.util.codec.ByteCodec
import crypto.errors.KeystoreException
import keystore.spec.KeyPairSpecFactory
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class RsaWrappedAesCipher(private val context: Context) : KeyStoreCipher() {

    companion object {

    }

    /**
     * A private preferences file that maps each AES alias to its RSA-wrapped, base64-encoded key.
     */
    private var prefs: SharedPreferences

    init {
        prefs = context.getSharedPreferences(
            "com.rensatec.ethermobilesdk.cipher.storage.internal.file",
            Context.MODE_PRIVATE
        )
    }

    @Synchronized
    override fun encrypt(data: String, keyAlias: String?): String {
        if (!isAvailable) {
            throw KeystoreException.keystoreUnavailable()
        }
        try {
            // With no alias given, all callers share one default AES key entry in the preferences.
            val aesKey = loadOrCreateKey(keyAlias ?: "com.rensatec.ethermobilesdk.cipher.keystore.aeskey")
            // A new random 16-byte IV is generated for every call, so the same plaintext encrypts
            // differently each time.
            val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
            val cipher = Cipher.getInstance("AES/CBC/PKCS5padding")
            cipher.init(Cipher.ENCRYPT_MODE, aesKey, IvParameterSpec(iv))
            // Kotlin's `toByteArray()` defaults to UTF-8, which matches the UTF-8 decoding in
            // `decrypt`.
            val ciphertext: ByteArray = cipher.doFinal(data.toByteArray())
            // A constant tag is base64-encoded and placed first, ahead of the IV and ciphertext.
            val aid = ByteCodec.encodeBase64("com.rensatec.ethermobilesdk.cipher.keystore.kp_18".toByteArray())
            val ivText = ByteCodec.encodeBase64(iv)
            val cp = ByteCodec.encodeBase64(ciphertext)
            return aid + "|" + ivText + "|" + cp
        } catch (e: Throwable) {
            throw KeystoreException(e, errorCode = "FAILED_TO_ENCRYPT", errorMessage = "Failed to encrypt")
        }
    }

    @Synchronized
    override fun decrypt(data: String, keyAlias: String?): String {
        if (!isAvailable) {
            throw KeystoreException.keystoreUnavailable()
        }
        try {
            val aesKey = loadOrCreateKey(keyAlias ?: "com.rensatec.ethermobilesdk.cipher.keystore.aeskey")
            // Too few fields cause an index error, which is reported as FAILED_TO_DECRYPT.
            val commas: List<String> = data.split("|")
            val ivBytes = ByteCodec.decodeBase64(commas[0])
            val ciphertextBytes = ByteCodec.decodeBase64(commas[1])
            val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS5padding")
            cipher.init(Cipher.DECRYPT_MODE, aesKey, IvParameterSpec(ivBytes))
            val decrypted: ByteArray = cipher.doFinal(ciphertextBytes)
            return String(decrypted, Charsets.UTF_8)
        } catch (e: Throwable) {
            throw KeystoreException(e, errorCode = "FAILED_TO_DECRYPT", errorMessage = "Failed to decrypt")
        }
    }

    // The AES key is stored in the preferences, wrapped with the keystore RSA key pair.
    private fun loadOrCreateKey(alias: String): Key {
        return if (prefs.contains(alias)) {
            // The `""` fallback only applies if the stored value is null; unwrapping an empty
            // string then fails in the RSA step.
            unwrapKey(prefs.getString(alias, "") ?: "")
        } else {
            val aesKey = generateRandomKey()
            // `apply()` writes asynchronously, so the key is returned before the preference is
            // certainly on disk. If wrapping throws, nothing is stored.
            storeWrappedKey(aesKey, alias)
            aesKey
        }
    }

    private fun storeWrappedKey(aesKey: Key, keyAlias: String) {
        val wrappedKey = wrapKey(aesKey)
        prefs.edit().putString(keyAlias, wrappedKey).apply()
    }

    /**
     * With PKCS1 padding a 2048-bit RSA key can encrypt at most 245 bytes, so the 32-byte AES key
     * fits in one block.
     */
    private fun wrapKey(aesKey: Key): String {
        val rsaKeyPair = getOrCreateKeyPair()
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, rsaKeyPair.public)
        val encoded = cipher.doFinal(aesKey.encoded)
        return ByteCodec.encodeBase64(encoded)
    }

    private fun unwrapKey(wrappedKeyBase64: String): Key {
        val wrappedKeyBytes = ByteCodec.decodeBase64(wrappedKeyBase64)
        val rsaKeyPair = getOrCreateKeyPair()
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, rsaKeyPair.private)
        val decodedKey = cipher.doFinal(wrappedKeyBytes)
        return SecretKeySpec(decodedKey, "AES")
    }

    /**
     * The RSA pair has its own default alias, separate from the AES aliases in the preferences,
     * and one pair wraps every AES key.
     */
    fun getOrCreateKeyPair(alias: String = "com.rensatec.ethermobilesdk.cipher.keystore.masterkeycompat"): KeyPair {
        return loadRsaKeyPair(alias) ?: createRsaKeyPair(alias)
    }

    private fun createRsaKeyPair(keyAlias: String): KeyPair {
        val keyGenParameterSpec = KeyPairSpecFactory(context).createKeyPairSpec(keyAlias, 2048)
        val keyGen = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore")
        keyGen.initialize(keyGenParameterSpec)
        return keyGen.generateKeyPair()
    }

    private fun loadRsaKeyPair(keyAlias: String): KeyPair? {
        // A null keystore, a missing certificate or a non-private-key entry all return null, which
        // leads to a new pair being generated.
        val keyStore = keyStore ?: return null
        val publicKey = keyStore.getCertificate(keyAlias)?.publicKey ?: return null
        val privateKey = keyStore.getEntry(keyAlias, null) as? KeyStore.PrivateKeyEntry
            ?: return null
        return KeyPair(publicKey, privateKey.privateKey)
    }

    /**
     * 32 random bytes give a 256-bit AES key. It exists in plain form only in memory, and is
     * persisted only after wrapping.
     */
    private fun generateRandomKey(): SecretKeySpec {
        val keyBytes = ByteArray(32)
        SecureRandom().nextBytes(keyBytes)
        return SecretKeySpec(keyBytes, "AES")
    }
}
