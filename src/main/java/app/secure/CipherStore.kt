package app.secure

import android.content.Context
import app.keystore.getResultOrNull
import storage.StringCodec

/**
 * Adapts app.cipher.CipherStore to StringCodec; a null input stays null, and a failed encrypt or
 * decrypt also yields null.
 */
class CipherStore(context: Context) : StringCodec {

    private val store = app.cipher.CipherStore(context)

    override fun encode(value: String?): String? {
        return value?.let { store.encrypt(it).getResultOrNull() }
    }

    override fun decode(value: String?): String? {
        return value?.let { store.decrypt(it).getResultOrNull() }
    }

}
