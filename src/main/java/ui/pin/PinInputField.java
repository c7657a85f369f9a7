package ui.pin;

import android.app.Activity;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.text.InputFilter;
import android.widget.EditText;

import com.dorrotro.android.client.asm.pinmanagement.PinInputLayoutBase;

import resources.ViewIds;

/**
 * Uses the layout's pinEditText as the visible PIN; it must already be inflated when this is
 * constructed.
 */
class PinInputField extends PinInputLayoutBase
{
    private final EditText textField;

    public PinInputField(Activity context)
    {
        // Determine the correct field to visually represent the PIN
        textField = context.findViewById(ViewIds.pinEditText);
    }

    @Override
    protected void draw(String minLengthMsg, String pinDisplay, String info, boolean hasLength)
    {
        // The null check keeps the equals call and setText from failing.
        if (pinDisplay == null)
        {
            // Ensure we have a PIN to render
            pinDisplay = "";
        }

        // Emit an audible blip when the displayed PIN matches the first argument
        if (pinDisplay.equals(minLengthMsg))
        {
            // Each beep makes and releases its own ToneGenerator at volume 100 on the music
            // stream, for 150 ms.
            ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            toneGenerator.release();
        }

        textField.setText(new StringBuilder(pinDisplay));
    }

    @Override
    public PinInputLayoutBase setRange(int minLength, int maxLength)
    {
        super.setRange(minLength, maxLength);
        // Caps typed input at maxLength characters.
        textField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // Every call adds another watcher, so calling setRange twice makes duplicate watchers.
        textField.addTextChangedListener(new PinTextWatcher(this));
        return this;
    }
}
