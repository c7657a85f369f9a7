/*
 * Enumerates the biometric kinds, each tied to a fixed lowercase string that getValue returns.
 */
package com.rensatec.biometrics.authenticator.data;

import androidx.annotation.Keep;

@Keep
public enum BiometricType {
    FACE("face"),
    FINGERPRINT("fingerprint"),
    CREDENTIALS("credentials"),
    NONE("none")
    ;
    private final String value;
    BiometricType(String type) {
        this.value = type;
    }

    public final String getValue() {
        return this.value;
    }
}
