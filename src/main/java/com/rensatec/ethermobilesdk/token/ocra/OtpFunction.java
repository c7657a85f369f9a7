/*
 * HOTP over SHA-1, SHA-256 or SHA-512, each with the hyphenated name that getValue returns, for
 * example "HOTP-SHA256" for HOTP_SHA256.
 */
package com.rensatec.ethermobilesdk.token.ocra;

import androidx.annotation.Keep;

@Keep
public enum OtpFunction {
    HOTP_SHA1("HOTP-SHA1"),
    HOTP_SHA256("HOTP-SHA256"),
    HOTP_SHA512("HOTP-SHA512");

    private final String value;

    OtpFunction(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

}
