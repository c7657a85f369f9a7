/*
 * The algorithm string is the name MessageDigest.getInstance expects; SHA-256 is the only
 * constant.
 */
package app.result3

/** Digest algorithms by their JCA names. */
enum class HashAlgorithm(val algorithm: String) {
    SHA256("SHA-256"),
}
