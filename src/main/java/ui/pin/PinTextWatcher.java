/*
 * Passes soft-keyboard edits to the PIN input. After each change it strips the non-digits and adds
 * the remaining digits to the PIN already held.
 */
package ui.pin;

import android.text.Editable;
import android.text.TextWatcher;

import com.dorrotro.android.client.asm.pinmanagement.PinInputLayoutBase;

/** Takes digits typed into the PIN field with the soft keyboard into the PIN being entered. */
class PinTextWatcher implements TextWatcher {
    private final PinInputLayoutBase input;

    PinTextWatcher(PinInputLayoutBase input) {
        this.input = input;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!input.isDrawing()) {
            String typed = s.toString().replaceAll("[^0-9]", "");
            if (!typed.isEmpty()) {
                String before = input.getPin();
                input.reset(false);
                // The held PIN and the new digits are appended again in one go: with 12 held and
                // 3a typed, the input gets 123.
                input.append(before + typed);
            }
        }
    }
}
