/*
 * Computes an OCRA response: it parses the suite into hash, digit count and data-input fields,
 * joins the hex inputs the suite names into one message, HMACs the suite bytes, a zero byte and
 * that message under the hex key, then truncates the digest to decimal digits.
 */
package app.ocra

import java.math.BigInteger
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * OCRA (RFC 6287) response from a suite such as "OCRA-1:HOTP-SHA1-6:QN08-T1M" and the hex-encoded
 * key, counter, question, password hash, session information and time stamp.
 */
object OcraFormatter {

    fun format(
        ocraSuite: String,
        key: String,
        counter: String,
        question: String,
        password: String,
        sessionInformation: String,
        timeStamp: String,
    ): String {
        // The suite must have three colon-separated fields or destructuring throws;
        // "OCRA-1:HOTP-SHA1-6:QN08-T1M" gives hash "sha1", 6 digits and parts ["qn08", "t1m"].
        val (_, cryptoFunction, dataInput) = ocraSuite.split(":")
        val hash = cryptoFunction.split("-")[1].lowercase()
        val digits = cryptoFunction.substringAfterLast("-").toInt()
        val parts = dataInput.lowercase().split("-")
        fun part(prefix: String) = parts.firstOrNull { it.startsWith(prefix) }
        val sessionLength = part("s")?.drop(1)?.toIntOrNull() ?: 64
        val passwordLength = when (part("p")) {
            "psha512" -> 64
            "psha256" -> 32
            else -> 20
        }
        val message = StringBuilder()
        if (part("c") != null) message.append(counter.padStart(16, '0'))
        if (part("q") != null) message.append(question.padEnd(256, '0'))
        if (part("p") != null) message.append(password.padStart(passwordLength * 2, '0'))
        if (part("s") != null) message.append(sessionInformation.padStart(sessionLength * 2, '0'))
        if (part("t") != null) message.append(timeStamp.padStart(16, '0'))

        val mac = Mac.getInstance("Hmac" + hash.uppercase())
        mac.init(SecretKeySpec(hexToBytes(key), "RAW"))
        val hmac = mac.doFinal(ocraSuite.toByteArray() + byteArrayOf(0) + hexToBytes(message.toString()))

        // The low nibble of the last byte picks a 4-byte window, and its top bit is masked to keep
        // the value non-negative; 1234567890 with 6 digits gives 567890.
        val offset = hmac[hmac.size - 1].toInt() and 0xf
        val binary = ((hmac[offset].toInt() and 0x7f) shl 24) or ((hmac[offset + 1].toInt() and 0xff) shl 16) or
            ((hmac[offset + 2].toInt() and 0xff) shl 8) or (hmac[offset + 3].toInt() and 0xff)
        val otp = binary % BigInteger.TEN.pow(digits).toInt()
        return otp.toString().padStart(digits, '0')
    }

    private fun hexToBytes(hex: String): ByteArray {
        if (hex.isEmpty()) return ByteArray(0)
        // The "10" prefix keeps leading zero bytes: "00ff" becomes 0x1000ff, bytes [0x10, 0x00,
        // 0xff], and dropping the first leaves [0x00, 0xff].
        val bytes = BigInteger("10$hex", 16).toByteArray()
        return bytes.copyOfRange(1, bytes.size)
    }
}
