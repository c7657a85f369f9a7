/*
 * Binds a style value to a TextView by handing the context, view and value to
 * StyleResolver.applyText, which does all the work.
 */
package app.textstyle;

import android.content.Context;
import android.widget.TextView;

import ui.binding.AttributeBinder;
import app.ui.style.StyleResolver;
import app.ui.style.StyleResolver.StyleValue;

public class StyledTextBinder implements AttributeBinder<TextView> {


    @Override
    public void bind(Context context, TextView textView, StyleValue styleValue) {
        StyleResolver.applyText(context, textView, styleValue);
    }
}
