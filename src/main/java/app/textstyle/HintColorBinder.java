/*
 * Binds a style value to a TextView's hint: StyleResolver resolves the value to a single color
 * int, which becomes the hint text color.
 */
package app.textstyle;

import android.content.Context;
import android.widget.TextView;

import ui.binding.AttributeBinder;
import app.ui.style.StyleResolver;
import app.ui.style.StyleResolver.StyleValue;

public class HintColorBinder implements AttributeBinder<TextView> {

	@Override
	public void bind(Context context, TextView view, StyleValue styleValue) {
		final var color = StyleResolver.resolveColor(context, styleValue);
		view.setHintTextColor(color);
	}
}
