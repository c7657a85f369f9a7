package app.textstyle;

import android.content.Context;
import android.widget.TextView;

import ui.binding.AttributeBinder;
import app.ui.style.StyleResolver;
import app.ui.style.StyleResolver.StyleValue;

public class HintTintBinder implements AttributeBinder<TextView> {


    @Override
    public void bind(Context context, TextView view, StyleValue styleValue) {
        // Uses getColorResId rather than resolveColor, and passes the returned int straight to the
        // hint color.
        int color = StyleResolver.getColorResId(context, styleValue);
        view.setHintTextColor(color);
    }
}
