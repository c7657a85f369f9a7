/*
 * Binds a style value to a TextView's text: StyleResolver.getText resolves the value to a string,
 * which replaces the view's current text.
 */
package app.textstyle;

import android.content.Context;
import android.widget.TextView;

import ui.binding.AttributeBinder;
import app.ui.style.StyleResolver;
import app.ui.style.StyleResolver.StyleValue;

public class TextBinder implements AttributeBinder<TextView> {


	@Override
	public void bind(Context context, TextView view, StyleValue styleValue) {
		String text = StyleResolver.getText(context, styleValue);
		view.setText(text);
	}
}
