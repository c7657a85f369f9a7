/*
 * Exposes thirteen string ids for PIN titles and PIN rule texts as static fields, copied from the
 * generated R class when the class loads.
 */
package resources;

/** Texts of the PIN screen. */
public final class StringIds {
    public static final int createPinTitle = R.string.nnl_asm_pin_create_title;
    public static final int confirmPinTitle = R.string.nnl_asm_pin_confirm_title;
    public static final int enterPinTitle = R.string.nnl_asm_pin_enter_title;
    public static final int oldPinTitle = R.string.nnl_asm_pin_old_title;
    public static final int newPinTitle = R.string.nnl_asm_pin_new_title;
    public static final int confirmNewPinTitle = R.string.nnl_asm_pin_confirm_new_title;
    public static final int pinLengthHeader = R.string.nnl_asm_pin_length_header;
    public static final int pinLengthExact = R.string.nnl_asm_pin_length_exact;
    public static final int pinLengthRange = R.string.nnl_asm_pin_length_range;
    public static final int noRepeatDigits = R.string.nnl_asm_pin_no_repeat_digits;
    public static final int maxRepeatDigitsFormat = R.string.nnl_asm_pin_max_repeat_digits;
    public static final int noSequentialDigits = R.string.nnl_asm_pin_no_sequential_digits;
    public static final int maxSequentialDigitsFormat = R.string.nnl_asm_pin_max_sequential_digits;

    /**
     * The private constructor keeps the class a holder of constants only.
     */
    private StringIds() {
    }
}
