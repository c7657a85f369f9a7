/*
 * Computes an OCRA response by turning its inputs into the hex strings OcraFormatter.format takes.
 * The seed becomes lowercase hex. The challenge becomes the hex of its decimal value when the
 * suite contains "QN", and the hex of its UTF-8 bytes otherwise. The time becomes a hex count of
 * whole time steps. Any exception from conversion or formatting is rethrown as a CommandException
 * coded ERROR_GENERATING_OCRA.
 */
package app.otp

import app.error5.CommandException
import app.ocra.OcraFormatter
import app.util.codec.Alphabet
import app.util.codec.ByteCodec
import java.math.BigInteger
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

class OcraGenerator  {

    private fun wrapOcraError(
        e: Exception,
    ): CommandException {
        val isAlgorithmException =
            e is NoSuchAlgorithmException || e is IllegalArgumentException || e is InvalidKeyException
        // The exception's own message wins; the fixed texts apply only when it has none.
        val message: String = e.message ?: if (isAlgorithmException) "Error generating OCRA." else "Unknown error."
        return CommandException(e, "ERROR_GENERATING_OCRA", message)
    }

    fun generate(
        challenge: String,
        seed: ByteArray,
        timeStepSeconds: Int,
        timeDeviation: Int,
        ocraSuite: String,
        currentTimeMillis: Long,
    ): String {
        val challengeHex: String

        // timeDeviation shifts the clock by whole steps, e.g. 90000 ms, 30 s steps and deviation 1
        // give (90000 + 30000) / 1000 / 30 = 4, sent as "4".
        val timeMinutes: Long = ((((currentTimeMillis + timeDeviation * timeStepSeconds * 1000) / 1000 / timeStepSeconds)))
        val unixTimeMinutes = timeMinutes.toString(16)
        val sharedKeyBytesBase = ByteCodec.encodeHex(seed, Alphabet.LOWERCASE)

        try {
            if (ocraSuite.contains("QN")) {
                // A challenge that is not a decimal number throws NumberFormatException here,
                // which the catch below wraps.
                challengeHex = BigInteger(challenge).toString(16)
            } else {
                challengeHex = ByteCodec.encodeHex(challenge.toByteArray(Charsets.UTF_8), Alphabet.LOWERCASE)
            }
            val code = OcraFormatter.format(ocraSuite, sharedKeyBytesBase, "", challengeHex, "", "", unixTimeMinutes)
            return code
        } catch (e: Exception) {
            throw wrapOcraError(e)
        }
    }


    companion object {
    }
}
