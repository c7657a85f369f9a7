/*
 * Looks up a colour resource id and, when one is found, sets the loaded colour state list as the
 * view's background tint through ViewCompat.
 */
package app.view;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import app.ui.style.StyleResolver;
import app.ui.style.StyleResolver.StyleValue;
import ui.binding.AttributeBinder;

/** "background-color-state": a colour state list resource tints the background. */
public class BackgroundColorStateAttribute implements AttributeBinder<View> {

    @Override
    public void bind(Context context, View view, StyleValue styleValue) {
        int resId = StyleResolver.getColorResId(context, styleValue);
        // 0 is never a valid resource id, so a value with no resource leaves the tint unchanged.
        if (resId != 0) {
            ViewCompat.setBackgroundTintList(view, ContextCompat.getColorStateList(context, resId));
        }
    }
}
