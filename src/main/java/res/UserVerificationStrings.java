/*
 * Exposes seven string ids as static fields, copied from the generated R class; the class cannot
 * be instantiated.
 */
package res;

import resources.R;

/** Titles of the user verification methods. */
public final class UserVerificationStrings {
    public static final int titleFingerprintPasscodePattern = R.string.nnl_uv_title_fingerprint_passcode_pattern;
    public static final int titleBiometric = R.string.nnl_uv_title_biometric;
    public static final int titlePasscode = R.string.nnl_uv_title_passcode;
    public static final int titlePattern = R.string.nnl_uv_title_pattern;
    public static final int titlePresence = R.string.nnl_uv_title_presence;
    public static final int titleLocation = R.string.nnl_uv_title_location;
    public static final int titleNone = R.string.nnl_uv_title_none;

    private UserVerificationStrings() {
    }
}
