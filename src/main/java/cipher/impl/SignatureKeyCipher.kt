/*
 * Encrypts and decrypts strings through `RsaCipher`, passing it a tag built from the app's own
 * signing certificate. The tag is the first 128 characters of the base64 encoding of the
 * certificate bytes. It is recomputed on every call from the package manager. Encryption prefixes
 * the engine output with a base64 tag string and a "|", after turning any "|" in that output into
 * ";". Decryption turns every ";" back into "|" and passes the whole string to the engine. Unlike
 * the other ciphers, neither call checks `isAvailable`, and `keyAlias` is ignored.
 */
package cipher.impl

import android.content.Context
import android.content.pm.PackageManager.GET_SIGNATURES
import android.content.pm.PackageManager.GET_SIGNING_CERTIFICATES
import android.content.pm.Signature
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import app.keystore2.KeyStoreCipher
import app.result3.Result
import app.util.codec.ByteCodec
import crypto.errors.KeystoreException
import app.crypto.RsaCipher

class SignatureKeyCipher(private val context: Context) : KeyStoreCipher() {

    companion object {
        /**
         * Used as a slice of indices 0 to 127; an encoded certificate shorter than 128 characters
         * makes `slice` throw.
         */
        private val asciiRange: IntRange = 0..127
    }

    private val engine = RsaCipher()

    @Synchronized
    override fun encrypt(data: String, keyAlias: String?): String {
        try {
            val tag = getSignatureKey(context)
            val result: Result<String> = engine.encrypt(context, data, tag)
            // A `KeystoreException` thrown from the Error branch is also an `Exception`, so the
            // outer catch wraps it again with the same code.
            val ciphertext = when (result) {
                is Result.Success -> result.value
                is Result.Error -> throw KeystoreException(
                    result.exception,
                    errorCode = "FAILED_TO_ENCRYPT",
                    errorMessage = "Failed to encrypt"
                )
            }
            val encodedAlias = ByteCodec.encodeBase64(
                "com.rensatec.ethermobilesdk.cipher.keystore.kp_fb".toByteArray(Charsets.UTF_8)
            )
            // Swapping "|" for ";" keeps the separator after the prefix the only "|" in the
            // result.
            val versionedCiphertext =
                "$encodedAlias|${ciphertext.replace("|", ";")}"
            return versionedCiphertext
        } catch (e: Exception) {
            throw KeystoreException(e, errorCode = "FAILED_TO_ENCRYPT", errorMessage = "Failed to encrypt")
        }
    }

    @Synchronized
    override fun decrypt(data: String, keyAlias: String?): String {

        try {
            val tag = getSignatureKey(context)
            // Every ";" in the input, including any in the prefix, becomes "|" before the engine
            // sees it.
            val semicolonCiphertext = data.replace(";", "|")
            val result: Result<String> = engine.decrypt(context, semicolonCiphertext, tag)
            val plainText = when (result) {
                is Result.Success -> result.value
                is Result.Error -> throw KeystoreException(
                    result.exception,
                    errorCode = "FAILED_TO_DECRYPT",
                    errorMessage = "Failed to decrypt"
                )
            }
            return plainText
        } catch (e: Exception) {
            throw KeystoreException(e, errorCode = "FAILED_TO_DECRYPT", errorMessage = "Failed to decrypt")
        }
    }

    // Key material: the first 128 characters of the encoded app signing certificate.
    private fun getSignatureKey(context: Context): String {
        @Suppress("DEPRECATION")
        val signature: Signature = if (SDK_INT >= Build.VERSION_CODES.P) {
            val packageInfo = context.packageManager.getPackageInfo(
                context.packageName, GET_SIGNING_CERTIFICATES
            )
            // A null `signingInfo` or `signatures` throws at `!!`, which the callers report as an
            // encrypt or decrypt failure.
            val signingInfo = packageInfo.signingInfo!!
            // With several signers, the first content signer is used; otherwise the first entry of
            // the certificate history is used.
            if (signingInfo.hasMultipleSigners()) {
                signingInfo.apkContentsSigners[0]
            } else {
                signingInfo.signingCertificateHistory[0]
            }
        } else {
            val packageInfo = context.packageManager.getPackageInfo(
                context.packageName, GET_SIGNATURES
            )
            packageInfo.signatures!![0]
        }
        val bytes = signature.toByteArray()
        return ByteCodec.encodeBase64(bytes).slice(asciiRange)
    }
}
