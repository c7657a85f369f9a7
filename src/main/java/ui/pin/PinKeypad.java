/*
 * Maps the twelve keypad button ids to positions. bindClickListeners sends every button's clicks
 * to one PinScreen. That screen's onClick then calls indexOfButton to turn the clicked view id
 * back into a digit, or into 10 for delete and 11 for enter.
 */
package ui.pin;

import android.app.Activity;

import resources.ViewIds;

/**
 * Helper class to simplify managing the keypad module.
 */
public class PinKeypad
{
    // Button ids in index order: digits 0-9, then delete (10) and enter (11)
    private static final Integer[] buttonIds = new Integer[] {
            ViewIds.key0,
            ViewIds.key1,
            ViewIds.key2,
            ViewIds.key3,
            ViewIds.key4,
            ViewIds.key5,
            ViewIds.key6,
            ViewIds.key7,
            ViewIds.key8,
            ViewIds.key9,
            ViewIds.keyDelete,
            ViewIds.keyEnter
    };

    public static void bindClickListeners(Activity activity, PinScreen screen)
    {
        for (Integer id : buttonIds)
        {
            activity.findViewById(id).setOnClickListener(screen);
        }
    }

    public static int indexOfButton(int id)
    {
        for (int i = 0; i < buttonIds.length; i++)
        {
            // The Integer is unboxed for the comparison with the int id, so this compares values
            // rather than references.
            if (buttonIds[i] == id)
            {
                return i;
            }
        }
        // Any id not in the table gives -1.
        return -1;
    }
}
