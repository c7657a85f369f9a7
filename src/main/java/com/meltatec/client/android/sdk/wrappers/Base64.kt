/*
 * Forwards Base64 decoding and encoding to android.util.Base64 through an instance, passing the
 * flags through unchanged.
 */
package com.meltatec.client.android.sdk.wrappers

internal class Base64 {

    fun decode(data: ByteArray, flags: Int): ByteArray {
        // The platform decoder throws IllegalArgumentException on malformed input.
        return android.util.Base64.decode(data, flags)
    }

    fun encodeToString(input: ByteArray, flags: Int): String {
        return android.util.Base64.encodeToString(input, flags)
    }

    fun encode(data: ByteArray, flags: Int): ByteArray {
        return android.util.Base64.encode(data, flags)
    }
}
