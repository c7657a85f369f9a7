package app.pinning.hashing

import app.result3.Result
import app.util.codec.Alphabet
import app.util.codec.ByteCodec
import ether.generator.DigestWrapper

/**
 * Computes the SHA-256 hash of the string and returns the hexadecimal value.
 * If the hash computation fails, then the string is returned instead.
 * @return The hashed string, or same string if hash fails.
 */
fun String.sha256Hex(): String {
    // On a failed digest the input comes back unchanged, so callers cannot tell a hash from the
    // original string. The hex output is lowercase, 64 characters for SHA-256.
    return DigestWrapper.hash(this, "SHA-256").getOrNull()?.let {
        ByteCodec.encodeHex(it, Alphabet.LOWERCASE)
    } ?: this
}

/**
 * Returns the value of a successful result, or null if it failed.
 */
fun <T> Result<T>.getOrNull(): T? = when (this) {
    is Result.Success -> value
    is Result.Error -> null
}
