/*
 * Inflates the PIN pad detached from any parent and holds its title, the PIN rule texts (length
 * header and text, repeated digits, sequential digits), the message line and the confirm button,
 * each found once in the constructor; getRoot returns the whole pad.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import resources.R;

/** View binding of nnl_asm_pin_screen (the PIN pad). */
public final class PinScreenBinding implements ViewBinding {
    private final View rootView;
    public final TextView titleText;
    public final TextView pinLengthHeader;
    public final TextView pinLengthText;
    public final TextView repeatDigitsText;
    public final TextView sequentialDigitsText;
    public final TextView messageText;
    public final Button confirmButton;

    private PinScreenBinding(View rootView) {
        this.rootView = rootView;
        titleText = rootView.findViewById(R.id.nnl_asm_pin_title);
        pinLengthHeader = rootView.findViewById(R.id.nnl_asm_pin_length_header);
        pinLengthText = rootView.findViewById(R.id.nnl_asm_pin_length_text);
        repeatDigitsText = rootView.findViewById(R.id.nnl_asm_pin_repeat_digits);
        sequentialDigitsText = rootView.findViewById(R.id.nnl_asm_pin_sequential_digits);
        messageText = rootView.findViewById(R.id.nnl_asm_pin_message);
        // The confirm button is the view with the pad's enter-key id.
        confirmButton = rootView.findViewById(R.id.nnl_asm_pin_key_enter);
    }

    public static PinScreenBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the caller must add the root to a container, and the root's
        // layout attributes are not applied before that.
        return new PinScreenBinding(inflater.inflate(R.layout.nnl_asm_pin_screen, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
