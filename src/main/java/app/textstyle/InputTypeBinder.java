/*
 * Sets a TextView's input type from a style value's string: numeric input for one keyword, plain
 * text for everything else.
 */
package app.textstyle;

import android.content.Context;
import android.text.InputType;
import android.widget.TextView;

import ui.binding.AttributeBinder;
import app.ui.style.StyleResolver.StyleValue;

public class InputTypeBinder implements AttributeBinder<TextView> {


	@Override
	public void bind(Context context, TextView view, StyleValue styleValue) {
		String value = styleValue.getValue();
		// Only the exact string "numbers" selects numeric input; any other value, even an empty
		// one, gives text, and a null value throws in the switch.
		switch (value) {
			case "numbers":
				view.setInputType(InputType.TYPE_CLASS_NUMBER);
				break;
			default:
				view.setInputType(InputType.TYPE_CLASS_TEXT);
				break;
		}
	}
}
