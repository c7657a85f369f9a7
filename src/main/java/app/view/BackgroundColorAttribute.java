/*
 * Resolves the style value to a colour int through StyleResolver and applies it with
 * setBackgroundColor, so the view's background becomes that plain colour.
 */
package app.view;

import android.content.Context;
import android.view.View;

import app.ui.style.StyleResolver;
import app.ui.style.StyleResolver.StyleValue;
import ui.binding.AttributeBinder;

/** "background-color": a colour resource or a literal colour. */
public class BackgroundColorAttribute implements AttributeBinder<View> {

    @Override
    public void bind(Context context, View view, StyleValue styleValue) {
        view.setBackgroundColor(StyleResolver.resolveColor(context, styleValue));
    }
}
