/*
 * The constants hold string resource ids, not text, so callers resolve them through a Context to
 * get the current locale's wording; the private constructor prevents instances.
 */
package keyguardresources;

import resources.R;

/** Texts of the device credential (keyguard) authenticator. */
public final class KeyguardStrings {
    public static final int title = R.string.nnl_asm_kg_title;
    public static final int description = R.string.nnl_asm_kg_description;
    public static final int registrationPrompt = R.string.nnl_asm_kg_registration_prompt;
    public static final int authenticationPrompt = R.string.nnl_asm_kg_authentication_prompt;
    public static final int transactionPrompt = R.string.nnl_asm_kg_transaction_prompt;

    private KeyguardStrings() {
    }
}
