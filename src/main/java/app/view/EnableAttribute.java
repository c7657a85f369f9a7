/*
 * Boolean.parseBoolean ignores case and returns false for null or any other text, so "TRUE"
 * enables the view and "yes" disables it.
 */
package app.view;

import android.content.Context;
import android.view.View;

import app.ui.style.StyleResolver.StyleValue;
import ui.binding.AttributeBinder;

/** "enable": "true" enables the view, anything else disables it. */
public class EnableAttribute implements AttributeBinder<View> {

    @Override
    public void bind(Context context, View view, StyleValue styleValue) {
        view.setEnabled(Boolean.parseBoolean(styleValue.getValue()));
    }
}
