/*
 * Converts bytes to lowercase hex and back, two characters per byte, high nibble first.
 */
package app.provider3

internal object HexUtils {

    private val HEX_DIGITS = "0123456789abcdef".toCharArray()

    fun toHexString(bs: ByteArray): String {
        val sb = StringBuilder()
        for (b in bs) {
            // Masking before the shift avoids sign extension: byte -1 (0xFF) gives indexes 15 and
            // 15, so "ff".
            sb.append(HEX_DIGITS[(b.toInt() and 0xF0) ushr 4])
            sb.append(HEX_DIGITS[b.toInt() and 0x0F])
        }
        return sb.toString()
    }

    fun hexToBytes(hex: String): ByteArray {
        val bytes = ByteArray(hex.length / 2)
        var i = 0
        while (i < hex.length) {
            bytes[i shr 1] = ((HEX_DIGITS.indexOf(hex[i]) shl 4) or HEX_DIGITS.indexOf(hex[i + 1])).toByte()
            i += 2
        }
        return bytes
    }
}
