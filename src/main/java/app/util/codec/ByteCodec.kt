package app.util.codec

import android.os.Build
import java.util.Base64

val lowerHexDigits = "0123456789abcdef".toCharArray()
val upperHexDigits = "0123456789ABCDEF".toCharArray()


/**
 * java.util.Base64 exists only from API 26 (O), so older devices use android.util.Base64.
 */
fun ByteArray.encodeBase64(): String {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        Base64.getEncoder().encodeToString(this)
    } else {
        // NO_WRAP keeps the output on one line, matching java.util's encoder.
        android.util.Base64.encodeToString(this, android.util.Base64.NO_WRAP)
    }
}

fun String.decodeBase64(): ByteArray {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        Base64.getDecoder().decode(this)
    } else {
        android.util.Base64.decode(this, android.util.Base64.NO_WRAP)
    }
}

// ========= HEX =========

fun ByteArray.encodeHex(
    hexadecimalCharacters: UppercaseOrLowercase = UppercaseOrLowercase.UPPERCASE
): String = buildString {
    for (byte in this@encodeHex) {
        val value = byte.toInt()
        // Masking drops the sign extension of negative bytes, so 0xAB gives index 10 here.
        append(hexadecimalCharacters.chars[(value and 0xF0) shr 4]) // Высокие 4 бита
        append(hexadecimalCharacters.chars[value and 0x0F])        // Низкие 4 бита
    }
}

fun String.decodeHex(
    hexadecimalCharacters: UppercaseOrLowercase = UppercaseOrLowercase.UPPERCASE
): ByteArray {
    // Expects an even length, with two characters per byte, in the chosen letter case.
    val byteArray = ByteArray(length / 2)
    var i = 0
    while (i < length) {
        val high = hexadecimalCharacters.chars.indexOf(this[i])
        val low = hexadecimalCharacters.chars.indexOf(this[i + 1])
        // For example, "AB" gives high 10 and low 11, which is 0xAB.
        byteArray[i / 2] = ((high shl 4) or low).toByte()
        i += 2
    }
    return byteArray
}

// ========= UTILS =========

fun ByteArray.toUtf8String(): String =
    buildString {
        for (byte in this@toUtf8String) {
            // Each byte maps to one char, and negative bytes map to chars above 0xFF00.
            append(byte.toInt().toChar())
        }
    }
