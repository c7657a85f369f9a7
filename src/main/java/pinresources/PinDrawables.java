/*
 * One drawable id held as a static field; the class cannot be instantiated.
 */
package pinresources;

import resources.R;

/** Icon of the PIN authenticator. */
public final class PinDrawables {
    public static final int icon = R.drawable.nnl_asm_pin_icon;

    private PinDrawables() {
    }
}
