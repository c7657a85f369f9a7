/*
 * The algorithm string is the name Mac.getInstance expects; HMAC-SHA256 is the only constant.
 */
package app.result3

/** HMAC algorithms by their JCA names. */
enum class MacAlgorithm(val algorithm: String) {
    SHA256("HmacSHA256"),
}
