package app.textstyle;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ui.binding.AttributeBinder;
import app.ui.style.StyleResolver;
import app.ui.style.StyleResolver.StyleValue;

public class HintTintBinder implements AttributeBinder<TextView> {


    @Override
    public void bind(Context context, TextView view, StyleValue styleValue) {
        // Uses getColorResId rather than resolveColor: the value names a colour state list
        // resource, applied as the hint colors; a non-resource value (0) leaves the hint as is.
        int resId = StyleResolver.getColorResId(context, styleValue);
        if (resId != 0) {
            view.setHintTextColor(ContextCompat.getColorStateList(context, resId));
        }
    }
}
