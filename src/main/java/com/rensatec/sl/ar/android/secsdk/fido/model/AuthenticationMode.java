/*
 * Lists the authentication modes, each tied to a display label and to either the current or the
 * legacy combined identifier array from a fresh AaidLists instance.
 */
package com.rensatec.sl.ar.android.secsdk.fido.model;

/**
 * Supported authentication methods.
 *
 */
public enum AuthenticationMode {

    @Deprecated
    FINGERPRINT("Fingerprint", new AaidLists().allAaids),

    @Deprecated
    SILENT("Silent", new AaidLists().allLegacyAaids),

    /**
     * Authenticates by biometrics.
     */
    BIOMETRICS("Biometrics", new AaidLists().allAaids),

    /**
     * Authenticates silently.
     */
    TRANSPARENT("Transparent", new AaidLists().allLegacyAaids);

    private final String label;


    private AuthenticationMode(String label, String[] aaid) {
        this.label = label;

    }

    /**
     * Returns the fixed display text given at construction, such as "Biometrics".
     */
    public String getLabel() {
        return label;
    }



}
