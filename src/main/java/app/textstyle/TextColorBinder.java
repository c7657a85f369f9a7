/*
 * Binds a style value to a TextView's text color: StyleResolver resolves the value to a single
 * color int, applied for every view state.
 */
package app.textstyle;

import android.content.Context;
import android.widget.TextView;

import ui.binding.AttributeBinder;
import app.ui.style.StyleResolver;
import app.ui.style.StyleResolver.StyleValue;

public class TextColorBinder implements AttributeBinder<TextView> {


	@Override
	public void bind(Context context, TextView view, StyleValue styleValue) {
		int color = StyleResolver.resolveColor(context, styleValue);
		view.setTextColor(color);
	}
}
