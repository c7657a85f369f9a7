/*
 * Encrypts and decrypts strings with an AES key held in the Android keystore, creating the key
 * under its alias the first time that alias is used. Both public calls are synchronized and first
 * check `isAvailable`. They then resolve the key through `getOrCreateKey`, which tries `loadKey`
 * and falls back to `generateAesKey`. Encryption returns the IV and ciphertext packed by
 * `CipherPayload`. Decryption takes base64 IV and ciphertext as the first two "|"-separated
 * fields. Any failure inside the work is rethrown as a `KeystoreException` with a fixed error
 * code.
 */
package cipher.impl

import app.keystore2.KeyStoreCipher
import app.result3.CipherPayload
import app.util.codec.ByteCodec
import crypto.errors.KeystoreException
import keystore.spec.KeyStoreSpecFactory
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

class KeyStoreAesCipher : KeyStoreCipher() {

    /**
     * KeyStoreAesCipher.encrypt
     *
     * This method encrypts the given value with an AES key kept in the Android keystore.
     *
     * @param data     The plain value to be encrypted.
     * @param keyAlias An alias for the key; the master key alias is used when it is null.
     * @return The IV and the encrypted bytes as a [String].
     */
    @Synchronized
    override fun encrypt(data: String, keyAlias: String?): String {
        // The availability check sits outside the try, so an unavailable keystore reports
        // `keystoreUnavailable` and is not rewrapped as FAILED_TO_ENCRYPT.
        if (!isAvailable) {
            throw KeystoreException.keystoreUnavailable()
        }
        try {
            val alias = keyAlias ?: "com.rensatec.ethermobilesdk.cipher.keystore.masterkey"
            val secretKey = getOrCreateKey(alias)
            // The cipher is initialised without an IV, so the provider picks a fresh random one on
            // each call; it is read back from `cipher.iv` afterwards.
            val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            cipher.init(Cipher.ENCRYPT_MODE, secretKey)
            // With PKCS7 padding the ciphertext is rounded up to whole 16-byte blocks: a 5-byte
            // UTF-8 input gives 16 bytes, and a 16-byte input gives 32.
            val encryptedBytes: ByteArray = cipher.doFinal(data.toByteArray(Charsets.UTF_8))
            val iv: ByteArray = cipher.iv
            return CipherPayload(iv = iv, data = encryptedBytes).toString()
        } catch (e: Throwable) {
            throw KeystoreException(e, errorCode = "FAILED_TO_ENCRYPT", errorMessage = "Failed to encrypt")
        }
    }

    /**
     * KeyStoreAesCipher.decrypt
     *
     * This method decrypts the given value with an AES key kept in the Android keystore.
     *
     * @param data     The IV and the cipher text, separated by "|".
     * @param keyAlias An alias for the key; the master key alias is used when it is null.
     * @return The plain text.
     */
    @Synchronized
    override fun decrypt(data: String, keyAlias: String?): String {
        if (!isAvailable) {
            throw KeystoreException.keystoreUnavailable()
        }
        try {
            val alias = keyAlias ?: "com.rensatec.ethermobilesdk.cipher.keystore.masterkey"
            // A missing alias is created here, but a new key cannot match the one that produced
            // `data`, so decryption of older data then fails.
            val secretKey = getOrCreateKey(alias)
            // Input with fewer than two fields throws `IndexOutOfBoundsException`, which is
            // reported as FAILED_TO_DECRYPT; fields after the second are ignored.
            val commas: List<String> = data.split("|")
            val ivBytes = ByteCodec.decodeBase64(commas[0])
            val dataBytes = ByteCodec.decodeBase64(commas[1])
            val spec = IvParameterSpec(ivBytes)
            val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            // The IV must be 16 bytes for AES-CBC, or `init` throws.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, spec)
            val decodedBytes = cipher.doFinal(dataBytes)
            return String(decodedBytes, Charsets.UTF_8)
        } catch (e: Throwable) {
            throw KeystoreException(e, errorCode = "FAILED_TO_DECRYPT", errorMessage = "Failed to decrypt")
        }
    }

    /**
     * KeyStoreAesCipher.loadKey
     *
     * This method loads the keystore key if it exists and is valid key for the given [keyAlias].
     *
     * @param [keyAlias] the key identifier by which it is referred.
     * @return secretKey the loaded key if it is valid and exists, null otherwise.
     */
    private fun loadKey(keyAlias: String): SecretKey? {
        // A null `keyStore`, or an entry that is not a secret key, yields null, which makes the
        // caller generate a new key.
        val keyEntry = keyStore?.getEntry(keyAlias, null)
        return if (keyEntry is KeyStore.SecretKeyEntry) keyEntry.secretKey else null
    }

    /**
     * KeyStoreAesCipher.getOrCreateKey
     *
     * This method loads the keystore key if it exists and is valid key for the given [alias], otherwise
     * generates a new key and stores it in the keystore within the [alias].
     *
     * @param [alias] the key identifier by which it is referred.
     * @return secretKey a keystore key reference for the given [alias].
     */
    fun getOrCreateKey(alias: String): SecretKey {
        // This method is not synchronized itself, so it relies on the synchronized `encrypt` and
        // `decrypt` to keep load-then-generate from racing.
        return loadKey(alias) ?: generateAesKey(alias)
    }

    /**
     * KeyStoreAesCipher.generateAesKey
     *
     * This method generates a new 256-bit AES key in the keystore for the given [keyAlias].
     *
     * @param [keyAlias] the key identifier by which it is referred.
     * @return secretKey a key reference for the given [keyAlias].
     */
    @Suppress("SameParameterValue")
    private fun generateAesKey(keyAlias: String): SecretKey {
        val keyGenSpec = KeyStoreSpecFactory().createKeyGenSpec(keyAlias, 256)
        // Generating through the AndroidKeyStore provider stores the key under the alias in the
        // keystore, so later `loadKey` calls find it.
        val keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore")
        keyGenerator.init(keyGenSpec)
        return keyGenerator.generateKey()
    }
}
