/*
 * Maps the style value to a visibility; any text other than the two hidden states, "visible"
 * included, shows the view.
 */
package app.view;

import android.content.Context;
import android.view.View;

import app.ui.style.StyleResolver.StyleValue;
import ui.binding.AttributeBinder;

/** "visibility": "visible", "invisible" or "gone". */
public class VisibilityAttribute implements AttributeBinder<View> {

    @Override
    public void bind(Context context, View view, StyleValue styleValue) {
        // The value must not be null, because a Java switch on a null String throws
        // NullPointerException.
        switch (styleValue.getValue()) {
            case "invisible":
                view.setVisibility(View.INVISIBLE);
                break;
            case "gone":
                view.setVisibility(View.GONE);
                break;
            default:
                view.setVisibility(View.VISIBLE);
        }
    }
}
