/*
 * Converts byte arrays to and from Base64 and hexadecimal text, and turns bytes into chars one by
 * one. Base64 uses java.util.Base64 on API 26 and later, and android.util.Base64 with NO_WRAP
 * before that, so neither path adds line breaks.
 */
package app.util.codec

import android.os.Build
import java.util.Base64

object ByteCodec {
@JvmStatic val lowerHexDigits = "0123456789abcdef".toCharArray()
@JvmStatic val upperHexDigits = "0123456789ABCDEF".toCharArray()


@JvmStatic fun encodeBase64(bytes: ByteArray): String {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        Base64.getEncoder().encodeToString(bytes)
    } else {
        android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP)
    }
}

@JvmStatic fun decodeBase64(text: String): ByteArray {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        Base64.getDecoder().decode(text)
    } else {
        android.util.Base64.decode(text, android.util.Base64.NO_WRAP)
    }
}

// ========= HEX =========

@JvmStatic fun encodeHex(
    bytes: ByteArray, hexadecimalCharacters: Alphabet = Alphabet.UPPERCASE
): String = buildString {
    for (byte in bytes) {
        val value = byte.toInt()
        // Masking with 0xF0 drops the sign extension of negative bytes: byte -1 gives value -1,
        // and -1 and 0xF0 is 0xF0, which shifts to 15, so 'F'.
        append(hexadecimalCharacters.chars[(value and 0xF0) shr 4]) // Высокие 4 бита
        append(hexadecimalCharacters.chars[value and 0x0F])        // Низкие 4 бита
    }
}

@JvmStatic fun decodeHex(
    text: String, hexadecimalCharacters: Alphabet = Alphabet.UPPERCASE
): ByteArray {
    val length = text.length
    val byteArray = ByteArray(length / 2)
    var i = 0
    while (i < length) {
        val high = hexadecimalCharacters.chars.indexOf(text[i])
        val low = hexadecimalCharacters.chars.indexOf(text[i + 1])
        // Two chars form one byte: "A5" gives high 10 and low 5, so (10 shl 4) or 5 is 165, stored
        // as byte -91.
        byteArray[i / 2] = ((high shl 4) or low).toByte()
        i += 2
    }
    return byteArray
}

// ========= UTILS =========

@JvmStatic fun bytesToString(bytes: ByteArray): String =
    buildString {
        for (byte in bytes) {
            // Each byte's value becomes one char code, so 0x41 gives 'A'.
            append(byte.toInt().toChar())
        }
    }
}
