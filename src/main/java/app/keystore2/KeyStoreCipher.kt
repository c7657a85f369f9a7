/*
 * Base class for ciphers backed by the Android keystore. The keystore is loaded once per instance,
 * and isAvailable is false when getting or loading it threw.
 */
package app.keystore2

import crypto.errors.KeystoreException as CipherException
import java.security.KeyStore

abstract class KeyStoreCipher {

    val keyStore: KeyStore? = try {
        KeyStore.getInstance("AndroidKeyStore").apply {
            load(null)
        }
    } catch (_: Throwable) {
        null
    }

    val isAvailable: Boolean
        get() = keyStore != null

    @Throws(CipherException::class)
    abstract fun decrypt(text: String, alias: String? = null): String

    @Throws(CipherException::class)
    abstract fun encrypt(text: String, alias: String? = null): String

    companion object {
    }
}
