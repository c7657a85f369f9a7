/*
 * Hashes a string's UTF-8 bytes with 128-bit MurmurHash3, joins both 64-bit halves as hex, then
 * drops a chosen number of leading characters; empty input returns empty without hashing.
 */
package com.meltatec.client.android.sdk.core.hash

import org.apache.commons.codec.digest.MurmurHash3

internal class HashService {

    /**
     * Returns murmur3 128x64 hash for given input as two concatenated hex strings.
     */
    private fun hash(input: String): String {
        val data = MurmurHash3.hash128x64(input.toByteArray(charset = Charsets.UTF_8))
        // Long.toHexString does not zero-pad, so each half yields 1 to 16 characters and the total
        // length varies.
        return java.lang.Long.toHexString(data[0]) + java.lang.Long.toHexString(data[1])
    }

    fun getTruncatedHash(e: String, numOfDiscardedChars: Int): String {
        return if (e.isEmpty()) {
            ""
        } else {
            // A discard count larger than the hex length makes substring throw.
            hash(e).substring(numOfDiscardedChars)
        }
    }
}
