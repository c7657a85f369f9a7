/*
 * Binds a style value to a TextView by passing the view and value to StyleResolver.applyTextColor;
 * the context is not used.
 */
package app.textstyle;

import android.content.Context;
import android.widget.TextView;

import ui.binding.AttributeBinder;
import app.ui.style.StyleResolver;
import app.ui.style.StyleResolver.StyleValue;

public class TextStyleBinder implements AttributeBinder<TextView> {


	@Override
	public void bind(Context context, TextView view, StyleValue styleValue) {
		StyleResolver.applyTextColor(view, styleValue);
	}
}
