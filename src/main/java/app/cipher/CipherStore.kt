/*
 * Encrypts strings with a keystore cipher chosen by API level. Decrypts them by Base64-decoding
 * the first '|'-separated segment and matching it against three provider constants. If encryption
 * fails with a KeystoreException, the error is reported and encryption is retried with the
 * fallback cipher. Failures from the fallback or from decryption are reported with the operation
 * name and provider constant, then returned as Result.Error.
 */
package app.cipher

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import app.keystore2.KeyStoreCipher
import app.result3.Result
import app.util.codec.ByteCodec
import cipher.impl.RsaWrappedAesCipher as Api18KeyStoreCipher
import cipher.impl.KeyStoreAesCipher as Api23KeyStoreCipher
import cipher.impl.SignatureKeyCipher as FallbackKeyStoreCipher
import crypto.errors.KeystoreException
import error.reporting.createMap
import error.reporting.reportError
import logging.Logger2
import kotlin.text.Charsets

internal class CipherStore(private val context: Context) {

    /**
     * @param data String formatted like: AliasBase64|encryptedPayload, where the payload may itself contain '|'
     */
    @SuppressLint("NewApi")
    fun decrypt(data : String) : Result<String> {
        // Splits on every '|'. The input needs at least two segments, or three for the 18/23 tags,
        // or the indexing below throws. Example: "T|A|B" gives ["T","A","B"], and the 23 path
        // passes "A|B".
        val values = data.split("|")
        val containedVersion = ByteCodec.decodeBase64(values[0]).toString(Charsets.UTF_8)
        return when (containedVersion) {
            // The fallback tag uses only the second segment. The 18 and 23 tags rejoin the second
            // and third segments, and any later segments are dropped.
            FALLBACK_VERSION -> decryptWithProvider(containedVersion, values[1])
            ANDROID_23_VERSION, ANDROID_18_VERSION -> decryptWithProvider(containedVersion, values[1]+"|"+values[2])
            else -> Result.Error(KeystoreException.encryptionTagNotFound())
        }
    }

    /**
     * Only KeystoreException is caught; it is reported under the given tag and wrapped as an error
     * result.
     */
    private fun decryptWithProvider(version : String, data: String): Result<String> {
        return try {
            Result.Success(decrypt(version, data))
        } catch (e : KeystoreException) {
            reportCipherError(e, "decrypt", version)
            Result.Error(e)
        }
    }

    private fun encryptWithDefaultKey(data: String) : Result<String> {
        return try {
            Result.Success(encrypt(FALLBACK_VERSION, data))
        } catch (f : KeystoreException) {
            reportCipherError(f, "encrypt", FALLBACK_VERSION)
            Result.Error(f)
        }
    }

    /**
     * SDK 24 (N) or higher uses the 23 cipher; anything lower uses the 18 cipher.
     */
    private fun selectCipherProvider() : KeyStoreCipher = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> Api23KeyStoreCipher()
        else -> Api18KeyStoreCipher(context)
    }

    /**
     * decrypt only passes the three known tags, so the else branch is reached here only for
     * FALLBACK_VERSION.
     */
    @SuppressLint("NewApi")
    private fun getCipherProvider (clazz : String) : KeyStoreCipher = when (clazz) {
        ANDROID_23_VERSION -> Api23KeyStoreCipher()
        ANDROID_18_VERSION -> Api18KeyStoreCipher(context)
        else -> FallbackKeyStoreCipher(context)
    }

    /**
     * Mirrors the API check in selectCipherProvider, so the version in an error report names the
     * cipher that was actually tried.
     */
    private fun getDefaultKeyAlias() : String = when  {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> ANDROID_23_VERSION
        else -> ANDROID_18_VERSION
    }

    fun encrypt(data: String) : Result<String> {
        return try {
            Result.Success(selectCipherProvider().encrypt(data))
        } catch (t : KeystoreException) {
            // A failed primary attempt is reported first. If the fallback then fails too, it is
            // reported again, so one call can produce two reports.
            reportCipherError(t, "encrypt", getDefaultKeyAlias())
            encryptWithDefaultKey(data)
        }
    }

    private fun decrypt (alias : String, data : String) : String {
        return getCipherProvider(alias).decrypt(data)
    }

    private fun encrypt (alias : String, data: String) : String {
        return getCipherProvider(alias).encrypt(data)
    }

    private fun reportCipherError(throwable : Throwable, operation : String, providerVersion : String) {
        // Attaches the operation ("encrypt" or "decrypt") and the provider constant to the logged
        // error.
        val extraData = createMap("cipher_operation" to operation, "cipher_provider_version" to providerVersion)
        Logger2.reportError(throwable, CipherStore::class.java, extraData)
    }

    companion object {
        private const val ANDROID_18_VERSION = "com.rensatec.ethermobilesdk.cipher.keystore.kp_18"
        private const val ANDROID_23_VERSION = "com.rensatec.ethermobilesdk.cipher.keystore.kp_23"
        private const val FALLBACK_VERSION = "com.rensatec.ethermobilesdk.cipher.keystore.kp_fb"
    }
}
