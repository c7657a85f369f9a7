/*
 * Exposes one drawable id as a static field; the private constructor prevents instances.
 */
package on;

import resources.R;

/** Icon of the presence authenticator. */
public final class PresenceDrawables {
    public static final int icon = R.drawable.nnl_asm_presence_icon;

    private PresenceDrawables() {
    }
}
