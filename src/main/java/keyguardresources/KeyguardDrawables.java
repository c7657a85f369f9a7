/*
 * A holder for one resource id; the private constructor prevents instances.
 */
package keyguardresources;

import resources.R;

/** Icon of the device credential (keyguard) authenticator. */
public final class KeyguardDrawables {
    public static final int icon = R.drawable.nnl_asm_kg_icon;

    private KeyguardDrawables() {
    }
}
