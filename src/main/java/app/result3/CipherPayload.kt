/*
 * Formats the IV and data as three pipe-separated Base64 fields, the first encoding a fixed string
 * literal on every toString call.
 */
package app.result3

import app.util.codec.ByteCodec

class CipherPayload(private val iv: ByteArray, private val data: ByteArray) {

    override fun toString(): String {
        val encodedKey = "com.rensatec.ethermobilesdk.cipher.keystore.kp_23".toByteArray(Charsets.UTF_8)
        return "${ByteCodec.encodeBase64(encodedKey)}|${ByteCodec.encodeBase64(iv)}|${ByteCodec.encodeBase64(data)}"
    }


}
