/*
 * One drawable id held as a static field in a class that cannot be instantiated.
 */
package pn;

import resources.R;

/** Icon of the silent authenticator. */
public final class IconRes {
    public static final int ic_launcher = R.drawable.nnl_asm_silent_icon;

    private IconRes() {
    }
}
