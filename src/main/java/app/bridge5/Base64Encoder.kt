/*
 * Encodes bytes as Base64 text without line breaks, using Android's Base64.
 */
package app.bridge5

import android.util.Base64

class Base64Encoder {

    fun encodeBase64(byteArray: ByteArray?): String =
        Base64.encodeToString(byteArray, Base64.NO_WRAP)
}
