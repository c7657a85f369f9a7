/*
 * Exposes twelve string resource ids as static fields, each copied from the generated R class when
 * the class loads.
 */
package res;

import resources.R;

/** Messages of the PIN authenticator's screen. */
public final class PinStrings {
    public static final int errorTitle = R.string.nnl_asm_pin_error_title;
    public static final int okButton = R.string.nnl_asm_pin_ok;
    public static final int wrongPin = R.string.nnl_asm_pin_wrong;
    public static final int wrongPinCount = R.string.nnl_asm_pin_wrong_count;
    public static final int lastAttempt = R.string.nnl_asm_pin_last_attempt;
    public static final int maxAttemptsWarning = R.string.nnl_asm_pin_max_attempts_warning;
    public static final int createPinPrompt = R.string.nnl_asm_pin_create_prompt;
    public static final int confirmTransactionPrompt = R.string.nnl_asm_pin_confirm_transaction_prompt;
    public static final int enterPinPrompt = R.string.nnl_asm_pin_enter_prompt;
    public static final int pinPatternNotAllowed = R.string.nnl_asm_pin_pattern_not_allowed;
    public static final int pinMismatch = R.string.nnl_asm_pin_mismatch;
    public static final int pinAlreadyUsed = R.string.nnl_asm_pin_already_used;

    /**
     * The private constructor keeps the class a holder of constants only.
     */
    private PinStrings() {
    }
}
