/*
 * Computes HOTP and TOTP codes from a shared secret with HMAC-SHA256. generateTotp turns a time
 * into a period counter and passes it to generateHotp. generateHotp encodes the counter as eight
 * big-endian bytes, hashes it, picks four bytes by dynamic or fixed truncation, and reduces them
 * modulo a power of ten. It can then append a Luhn check digit. Both methods keep no state; the
 * two tables are shared constants.
 */
package app.otp;

import app.error5.CommandException;

import app.result.ResultKt;

import app.result3.MacAlgorithm;

import app.tls.Hashing;

public class OtpGenerator {
    /**
     * Entry d holds the digit sum of 2*d; for example, doubling 7 gives 14, which contributes 5.
     */
    private static final int[] luhnDoubles = {0, 2, 4, 6, 8, 1, 3, 5, 7, 9};
    public static final int[] powersOfTen = {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000};

    /**
     * Returns the digit that makes the number Luhn-valid once appended; the rightmost payload
     * digit is doubled first because the check digit will sit to its right. For example, 7 with
     * one digit doubles to 5, so the total is 5, the result is 10-5=5, and the code becomes 75.
     */
    private static int luhnChecksum(long toChecksum, int codeDigits) {
        boolean doublePositions = true;
        int total = 0;
        for (int i = codeDigits - 1; i >= 0; i--) {
            int digit = (int) (toChecksum % 10);
            toChecksum /= 10;
            if (doublePositions) {
                digit = luhnDoubles[digit];
            }
            total += digit;
            doublePositions = doublePositions ? false : true;
        }
        int checksum = total % 10;
        // A total ending in 0 yields 0 instead of 10, so the result is always a single digit.
        return checksum > 0 ? 10 - checksum : checksum;
    }

    /**
     * Generates HOTP-256.
     *
     * @param secret         the shared secret to be used
     * @param counter        the monotonic counter
     * @param codeDigits     number of digits in the generated code, i.e. 6 will generate a
     *                       six-digit code, between 0 and {@link #powersOfTen} length (exclusive)
     * @param useChecksum    when true, a trailing Luhn check digit is added
     * @param truncationWord either a negative value for dynamic truncation, or an offset
     *                       between 0 and {@code digestLength - 4} (exclusive)
     * @return a {@link String} containing the generated code
     * @throws CommandException when any error arises during code generation
     */
    public String generateHotp(byte[] secret, long counter, int codeDigits, boolean useChecksum, int truncationWord) throws CommandException {
        int totpLength = codeDigits + (useChecksum ? 1 : 0);
        byte[] msg = new byte[8];
        long value = counter;
        // Writes the counter big-endian, placing the least significant byte in msg[7] and shifting
        // eight bits per step.
        for (int i = 7; i >= 0; i--, value >>= 8) {
            msg[i] = (byte) (value & 0xff);
        }
        // The valid range is 0 to 8, the indexes of powersOfTen; with 8 digits plus a checksum the
        // value stays below 10^9, which fits in an int.
        if (codeDigits < 0 || codeDigits > (powersOfTen.length - 1)) {
            throw new CommandException(new Exception(), "ERROR_GENERATING_OTP", String.format("codeDigits must be between ['0' and '%s')", powersOfTen.length));
        }
        // Code generation
        byte[] hash;
        try {
            hash = ResultKt.getOrThrow(
                    Hashing.hmac(MacAlgorithm.SHA256, secret, msg)
            );
        } catch (Exception e) {
            throw new CommandException(e, "ERROR_GENERATING_OTP", "Error generating HOTP-256");
        }
        // Dynamic truncation: the low nibble of the last hash byte gives an offset from 0 to 15,
        // so the four bytes read stay inside the 32-byte SHA-256 digest.
        int offset = hash[hash.length - 1] & 0xf;
        // A truncationWord that is non-negative and below hash.length - 4 replaces the dynamic
        // offset; any other value, such as the -1 from generateTotp, keeps the dynamic offset.
        if ((truncationWord >= 0) && (truncationWord < (hash.length - 4))) {
            offset = truncationWord;
        }
        // Masking the first byte with 0x7f clears the sign bit, so the 31-bit value and the modulo
        // below are never negative.
        int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16) | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
        int otp = binary % powersOfTen[codeDigits];
        if (useChecksum) {
            otp = (otp * 10) + luhnChecksum(otp, codeDigits);
        }
        String result = Integer.toString(otp);
        // Restores leading zeros that Integer.toString drops; with six digits, an otp of 42
        // becomes 000042.
        while (result.length() < totpLength) {
            result = "0" + result;
        }
        return result;
    }

    /**
     * Generates a time-based OTP.
     *
     * @param secret              the shared secret to be used
     * @param numDigits           number of digits to return
     * @param period              validity period for the code (seconds)
     * @param timeOffsetInPeriods number of periods to add to current time (1 to get next code)
     * @param currentTimeMillis   current time in milliseconds
     * @return a {@link String} containing the generated code
     * @throws CommandException when any error arises during code generation
     */
    public String generateTotp(byte[] secret, int numDigits, int period, int timeOffsetInPeriods, long currentTimeMillis) throws CommandException {
        // Converts milliseconds to whole seconds and then to whole periods. At 59000 ms with a 30
        // s period the counter is 1, and an offset of one period makes it 2. A period of zero
        // makes the division throw ArithmeticException.
        long counter = ((currentTimeMillis + (timeOffsetInPeriods * period * 1000)) / 1000) / period;
        String valueStr = generateHotp(secret, counter, numDigits, false, -1);
        return valueStr;
    }
}
