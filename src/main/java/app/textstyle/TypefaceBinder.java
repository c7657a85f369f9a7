/*
 * Binds a style value to a TextView's typeface, which StyleResolver.getFont looks up from the
 * value's raw string.
 */
package app.textstyle;

import android.content.Context;
import android.widget.TextView;

import ui.binding.AttributeBinder;
import app.ui.style.StyleResolver;
import app.ui.style.StyleResolver.StyleValue;

public class TypefaceBinder implements AttributeBinder<TextView> {


	@Override
	public void bind(Context context, TextView view, StyleValue styleValue) {
		view.setTypeface(StyleResolver.getFont(context, styleValue.getValue()));
	}
}
