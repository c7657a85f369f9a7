/*
 * Encrypts and decrypts stored strings through a CipherStore; null input returns null without
 * touching the cipher, and getOrNull turns a result with no value into null.
 */
package token.storage

import android.content.Context
import app.cipher.CipherStore
import app.pinning.hashing.getOrNull
import storage.StringCodec

class PreferencesCipher(context: Context) : StringCodec {
    private val preferences = CipherStore(context)

    override fun encode(text: String?): String? {
        if (text == null) {
            return null
        }
        return preferences.encrypt(text).getOrNull()
    }

    override fun decode(text: String?): String? {
        if (text == null) {
            return null
        }
        return preferences.decrypt(text).getOrNull()
    }
}
