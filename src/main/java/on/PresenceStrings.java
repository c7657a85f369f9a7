/*
 * Exposes four string resource ids of one authenticator as static fields, copied from the
 * generated R class when the class loads.
 */
package on;

import resources.R;

/** Texts of the presence authenticator. */
public final class PresenceStrings {
    public static final int title = R.string.nnl_asm_presence_title;
    public static final int description = R.string.nnl_asm_presence_description;
    public static final int registerPrompt = R.string.nnl_asm_presence_register_prompt;
    public static final int authenticatePrompt = R.string.nnl_asm_presence_authenticate_prompt;

    private PresenceStrings() {
    }
}
