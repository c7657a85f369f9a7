/*
 * Builds the PIN entry screen for one mode and turns keypad clicks into PIN edits. The constructor
 * inflates the layout and fills in the title, plus the length and digit-rule hints for creation
 * modes. It then chooses between a confirm button and automatic submission and sets the allowed
 * length on a PinInputField. Keypad clicks arrive in onClick, which appends a digit, deletes one
 * or submits. The input layout reports length validity back through onPinStateChange, which either
 * submits at once or enables the confirm button.
 */
package ui.pin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.dorrotro.android.client.asm.pinmanagement.PinDatabase;
import com.dorrotro.android.client.asm.pinmanagement.PinInputLayoutBase;

import java.util.Locale;

import resources.StringIds;

public class PinScreen implements View.OnClickListener,
        PinInputLayoutBase.PinStateChangeListener
{

    /**
     * Each mode carries the string resource for its title; INVALID_TYPE uses -1 to mean no title,
     * so getLabel returns null for it.
     */
    public enum Mode
    {
        CREATE_PIN(StringIds.createPinTitle),
        CONFIRM_PIN(StringIds.confirmPinTitle),
        ENTER_PIN(StringIds.enterPinTitle),
        OLD_PIN(StringIds.oldPinTitle),
        NEW_PIN_1(StringIds.newPinTitle),
        NEW_PIN_2(StringIds.confirmNewPinTitle),
        INVALID_TYPE(-1);

        private final int labelRes;

        Mode(int l)
        {
            this.labelRes = l;
        }

        public String getLabel(Context context)
        {
            if (this.labelRes != -1)
            {
                return context.getResources().getString(this.labelRes);
            }
            else
            {
                return null;
            }
        }
    }

    private final databinding.PinScreenBinding binding;
    private final PinInputLayoutBase pinInput;
    private final PinCallback listener;
    /**
     * Becomes true in the constructor whenever no confirm button is shown; a PIN is then submitted
     * as soon as its length becomes valid.
     */
    private boolean autoSubmit = false;

    public PinScreen(Activity context,
                     PinCallback listener,
                     Mode type, int entryType,
                     PinDatabase.PinConfig pinCfg,
                     int minLength,
                     String message)
    {
        // The layout must be the content view before PinInputField, PinKeypad and the cancel
        // lookup call findViewById on the activity, or those views would not be found.
        binding = databinding.PinScreenBinding.inflate(context.getLayoutInflater());
        context.setContentView(binding.getRoot());

        this.listener = listener;

        // Set the PIN mode label
        binding.titleText.setText(type.getLabel(context));

        // Set the PIN length text
        if (type.equals(Mode.CREATE_PIN) ||
                type.equals(Mode.NEW_PIN_1))
        {
            binding.pinLengthHeader.setText(StringIds.pinLengthHeader);

            // A fixed length, e.g. min 4 and max 4, uses the exact-length message; otherwise, e.g.
            // 4 to 8, both bounds fill the range message.
            if (pinCfg.minLength == pinCfg.maxLength)
            {
                binding.pinLengthText.setText(String.format(context.getString(StringIds.pinLengthExact), pinCfg.minLength));
            }
            else
            {
                binding.pinLengthText.setText(String.format(context.getString(StringIds.pinLengthRange),
                        pinCfg.minLength, pinCfg.maxLength));
            }

            // Caution about repeated digits is present?
            if (pinCfg.maxRepeatDigits < pinCfg.maxLength)
            {
                binding.repeatDigitsText.setVisibility(View.VISIBLE);
                // A limit of 1 means no digit may repeat and gets its own wording; a larger limit,
                // e.g. 2 with a max length of 6, is formatted into the message. A limit at or
                // above the max length shows no hint at all.
                if (pinCfg.maxRepeatDigits == 1)
                {
                    binding.repeatDigitsText.setText(StringIds.noRepeatDigits);
                }
                else
                {
                    binding.repeatDigitsText.setText(String.format(context.getString(StringIds.maxRepeatDigitsFormat),
                            pinCfg.maxRepeatDigits));
                }
            }

            // Caution about sequential digits is present?
            if (pinCfg.maxSequentialDigits < pinCfg.maxLength)
            {
                binding.sequentialDigitsText.setVisibility(View.VISIBLE);
                // Same scheme as the repeat-digit hint, applied to the sequential-digit limit.
                if (pinCfg.maxSequentialDigits == 1)
                {
                    binding.sequentialDigitsText.setText(StringIds.noSequentialDigits);
                }
                else
                {
                    binding.sequentialDigitsText.setText(String.format(context.getString(StringIds.maxSequentialDigitsFormat),
                            pinCfg.maxSequentialDigits));
                }
            }
        }

        // Show the confirm button?
        if ((type.equals(Mode.CREATE_PIN) ||
                type.equals(Mode.CONFIRM_PIN) ||
                type.equals(Mode.NEW_PIN_1) ||
                type.equals(Mode.NEW_PIN_2)) &&
                pinCfg.confirmationButton)
        {
            // Starts disabled; onPinStateChange enables it only while the PIN length is valid.
            binding.confirmButton.setVisibility(View.VISIBLE);
            binding.confirmButton.setEnabled(false);
        }
        else
        {
            // ENTER_PIN and OLD_PIN always land here, as does any mode whose config turns the
            // confirmation button off.
            autoSubmit = true;
        }

        // Set the application message
        binding.messageText.setText(message);


        pinInput = new PinInputField(context).setPinStateChangeListener(this);

        if (type.equals(Mode.ENTER_PIN) || type.equals(Mode.OLD_PIN))
        {
            // When verifying a PIN, provide a boundary on the only permissible length
            pinInput.setRange(minLength, minLength);
        }
        else
        {
            // All other types of PIN are created with a configured permissible length
            pinInput.setRange(pinCfg.minLength, pinCfg.maxLength);
        }

        // Add a listener for the cancel PIN button
        int buttonId = context.getResources().getIdentifier("nnl_asm_pin_cancelBtn", "id",
                context.getPackageName());
        // getIdentifier returns 0 when no id resource of that name exists, so the cancel listener
        // is added only when it does.
        if (buttonId != 0)
        {
            // Cancel only finishes the activity; neither callback method is called.
            context.findViewById(buttonId).setOnClickListener(v -> onCancelClicked(context, v));
        }

        // Add listeners to the PIN entry button grid
        PinKeypad.bindClickListeners(context, this);
    }

    private static void onCancelClicked(Activity context, View v)
    {
        context.finish();
    }

    /**
     * Re-appends the digits that saveState stored under CUREDITTEXT; a null bundle or a missing
     * key leaves the field as it is.
     */
    public void restoreState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            String s = savedInstanceState.getString("CUREDITTEXT");
            if (s != null)
            {
                pinInput.append(s);
            }
        }
    }

    public void saveState(Bundle outState)
    {
        // Uses the same key that restoreState reads back.
        outState.putString("CUREDITTEXT", pinInput.getPin());
    }

    public void clearPin()
    {
        pinInput.reset(true);
    }

    public void showToast(Activity context, String toastMsg)
    {
        // Null and empty messages are skipped, so no blank toast is shown.
        if (toastMsg != null && !"".equals(toastMsg))
        {
            Toast toast = Toast.makeText(context.getApplicationContext(), toastMsg,
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        }
    }

    @Override
    public void onClick(View view)
    {
        // Every keypad button, including delete and enter, reports a key press before it is
        // handled.
        this.listener.onKeyPressed();

        int index = PinKeypad.indexOfButton(view.getId());

        // Index 11 is enter and 10 is delete; any other index is the digit itself, e.g. the key7
        // button gives index 7 and appends "7".
        switch (index)
        {
            case 11:
                this.listener.onPinEntered(pinInput.getPin());
                break;

            case 10:
                pinInput.removeLastDigit();
                break;

            default:
                pinInput.append(String.format(Locale.getDefault(), "%d", index));
        }
    }

    @Override
    public void onPinStateChange(boolean validLength)
    {
        // With auto-submit, reaching a valid length hands the PIN over immediately and an invalid
        // length does nothing; otherwise validity only toggles the confirm button.
        if (autoSubmit)
        {
            if (validLength)
            {
                this.listener.onPinEntered(this.pinInput.getPin());
            }
        }
        else
        {
            binding.confirmButton.setEnabled(validLength);
        }
    }
}
