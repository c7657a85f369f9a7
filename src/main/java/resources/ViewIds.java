/*
 * Collects the view resource ids that the PIN pad and the authenticator chooser look up: the PIN
 * text field, one key for each digit from 0 to 9, the delete and enter keys, and the chooser's
 * detail view. Each field only aliases an R.id constant, so the class keeps no state and cannot be
 * instantiated.
 */
package resources;

/** Views of the PIN screen and of the authenticator chooser. */
public final class ViewIds {
    public static final int pinEditText = R.id.nnl_asm_pin_edit_text;
    public static final int key0 = R.id.nnl_asm_pin_key0;
    public static final int key1 = R.id.nnl_asm_pin_key1;
    public static final int key2 = R.id.nnl_asm_pin_key2;
    public static final int key3 = R.id.nnl_asm_pin_key3;
    public static final int key4 = R.id.nnl_asm_pin_key4;
    public static final int key5 = R.id.nnl_asm_pin_key5;
    public static final int key6 = R.id.nnl_asm_pin_key6;
    public static final int key7 = R.id.nnl_asm_pin_key7;
    public static final int key8 = R.id.nnl_asm_pin_key8;
    public static final int key9 = R.id.nnl_asm_pin_key9;
    public static final int keyDelete = R.id.nnl_asm_pin_key_delete;
    public static final int keyEnter = R.id.nnl_asm_pin_key_enter;
    public static final int choiceDetail = R.id.nnl_uaf_choice_detail;

    private ViewIds() {
    }
}
