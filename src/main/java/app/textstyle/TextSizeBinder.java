/*
 * Binds a style value to a TextView's text size; setTextSize(float) reads the dimension from
 * StyleResolver as scaled pixels (sp), not raw pixels.
 */
package app.textstyle;

import android.content.Context;
import android.widget.TextView;

import ui.binding.AttributeBinder;
import app.ui.style.StyleResolver;
import app.ui.style.StyleResolver.StyleValue;

public class TextSizeBinder implements AttributeBinder<TextView> {


	@Override
	public void bind(Context context, TextView view, StyleValue styleValue) {
		float size = StyleResolver.getDimension(context, styleValue);
		view.setTextSize(size);
	}
}
