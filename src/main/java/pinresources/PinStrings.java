/*
 * Two string ids held as static fields, copied from the generated R class; the class cannot be
 * instantiated.
 */
package pinresources;

import resources.R;

/** Texts of the PIN authenticator. */
public final class PinStrings {
    public static final int title = R.string.nnl_asm_pin_title;
    public static final int description = R.string.nnl_asm_pin_description;

    private PinStrings() {
    }
}
