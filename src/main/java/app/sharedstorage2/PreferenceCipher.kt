/*
 * Adapts CipherStore to StringCodec, so stored strings are encrypted when encoded and decrypted
 * when decoded.
 */
package app.sharedstorage2

import android.content.Context
import app.cipher.CipherStore
import app.provider3.ResultUnwrapper
import storage.StringCodec

internal class PreferenceCipher(context: Context) : StringCodec {

    private val cipher = CipherStore(context)

    /**
     * A null input returns null without touching the cipher.
     */
    override fun encode(value: String?): String? = value?.let { ResultUnwrapper.valueOrNull(cipher.encrypt(it)) }

    override fun decode(value: String?): String? = value?.let { ResultUnwrapper.valueOrNull(cipher.decrypt(it)) }
}
