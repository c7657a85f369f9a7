/*
 * Two string ids held as static fields in a class that cannot be instantiated.
 */
package pn;

import resources.R;

/** Texts of the silent authenticator. */
public final class StringRes {
    public static final int authenticator_title = R.string.nnl_asm_silent_title;
    public static final int authenticator_description = R.string.nnl_asm_silent_description;

    private StringRes() {
    }
}
