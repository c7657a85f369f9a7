package app.keystore2

import crypto.errors.KeystoreException
import java.security.KeyStore

abstract class KeyStoreCipher {

    /**
     * Any failure to open or load the store leaves keyStore null instead of throwing from the
     * constructor.
     */
    val keyStore: KeyStore? = try {
        KeyStore.getInstance("AndroidKeyStore").apply {
            load(null)
        }
    } catch (_: Throwable) {
        null
    }

    /**
     * Subclasses should check this before encrypt or decrypt, since keyStore may be null.
     */
    fun isAvailable(): Boolean = keyStore != null

    @Throws(KeystoreException::class)
    abstract fun decrypt(text: String, alias: String? = null): String

    @Throws(KeystoreException::class)
    abstract fun encrypt(text: String, alias: String? = null): String

    companion object {
    }
}
