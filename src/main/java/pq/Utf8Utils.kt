package pq

import bytestring.e_2
import bytestring.h_2

internal fun h_2.commonWrite(buffer: e_2, offset: Int, byteCount: Int) {
    buffer.j0(n(), offset, byteCount)
}

/**
 * Lowercase digits; index n holds the digit for value n.
 */
internal val HEX_CHARS =
    charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

/**
 * Both cases are accepted, so 'b' and 'B' both give 11. Anything else throws
 * IllegalArgumentException.
 */
private fun parseHexDigit(char: Char): Int {
    return when (char) {
        in '0'..'9' -> char - '0'
        in 'a'..'f' -> char - 'a' + 10
        in 'A'..'F' -> char - 'A' + 10
        else -> throw IllegalArgumentException("Unexpected hex digit: $char")
    }
}

/**
 * Returns the number of UTF-16 chars taken by the first [codePointLimit] code points of [bs],
 * or -1 if a malformed sequence or an invalid code point comes first.
 */
private fun utf8SizeImpl(bs: ByteArray, codePointLimit: Int): Int {
    // size counts UTF-16 chars, so code points from 0x10000 upward count as 2.
    var size = 0
    var codePointCount = 0
    val limit = bs.size
    var pos = 0

    while (pos < limit) {
        // A codePointLimit of 0 returns 0. A negative limit never matches, so the whole array is
        // checked.
        if (codePointCount == codePointLimit) {
            return size
        }

        // toInt sign-extends, so bytes 0x80..0xff become negative. 0xC3 becomes -61, and -61 shr 5
        // is -2, which marks a 110xxxxx lead byte.
        val b0 = bs[pos].toInt()
        when {
            b0 >= 0 -> {
                // 0xxxxxxx
                size += if (isInvalidCodePoint(b0)) return -1 else 1
                pos++
            }

            b0 shr 5 == -2 -> {
                // 110xxxxx
                if (limit <= pos + 1) return -1

                val b1 = bs[pos + 1].toInt()
                if (b1 and 0xc0 != 0x80) return -1

                // The xor constant cancels the sign-extended bits and the continuation marker. For
                // example, C3 A9 gives 0xE9.
                val codePoint = b1 xor 0xf80 xor (b0 shl 6)
                // C0 80 would decode to 0, an overlong form, so it is rejected.
                if (codePoint < 0x80) return -1 // Reject overlong code points.

                if (isInvalidCodePoint(codePoint)) return -1

                size += when {
                    codePoint < 0x10000 -> 1
                    else -> 2
                }
                pos += 2
            }

            b0 shr 4 == -2 -> {
                // 1110xxxx
                if (limit <= pos + 2) return -1

                val b1 = bs[pos + 1].toInt()
                if (b1 and 0xc0 != 0x80) return -1

                val b2 = bs[pos + 2].toInt()
                if (b2 and 0xc0 != 0x80) return -1

                val codePoint = b2 xor 0xfffe1f80.toInt() xor (b1 shl 6) xor (b0 shl 12)
                if (codePoint < 0x800) return -1 // Reject overlong code points.

                // ED A0 80 would decode to 0xD800, so it is rejected.
                if (codePoint in 0xd800..0xdfff) return -1 // Reject partial surrogates.

                if (isInvalidCodePoint(codePoint)) return -1

                size += when {
                    codePoint < 0x10000 -> 1
                    else -> 2
                }
                pos += 3
            }

            b0 shr 3 == -2 -> {
                // 11110xxx
                if (limit <= pos + 3) return -1

                val b1 = bs[pos + 1].toInt()
                if (b1 and 0xc0 != 0x80) return -1

                val b2 = bs[pos + 2].toInt()
                if (b2 and 0xc0 != 0x80) return -1

                val b3 = bs[pos + 3].toInt()
                if (b3 and 0xc0 != 0x80) return -1

                val codePoint = b3 xor 0x381f80 xor (b2 shl 6) xor (b1 shl 12) xor (b0 shl 18)
                when {
                    codePoint > 0x10ffff -> return -1 // Reject code points larger than the Unicode maximum.
                    codePoint in 0xd800..0xdfff -> return -1 // Reject partial surrogates.
                    codePoint < 0x10000 -> return -1 // Reject overlong code points.
                }
                if (isInvalidCodePoint(codePoint)) return -1
                size += when {
                    codePoint < 0x10000 -> 1
                    else -> 2
                }
                pos += 4
            }

            else -> return -1 // Continuation bytes and 0xf8..0xff can't start a UTF-8 sequence.
        }

        // A code point is counted only after its whole sequence is accepted.
        codePointCount++
    }
    return size
}

/**
 * Returns true if [codePoint] is a control character other than '\n' and '\r', or the
 * replacement character U+FFFD.
 */
private fun isInvalidCodePoint(codePoint: Int): Boolean {
    // '\n' and '\r' pass, but other controls such as tab (0x09) make utf8SizeImpl return -1.
    return when {
        codePoint == '\n'.code || codePoint == '\r'.code -> false
        codePoint in 0..0x1f || codePoint in 0x7f..0x9f || codePoint == 0xfffd -> true
        else -> false
    }
}
