/*
 * Applies one resolved style value to a view of the given type.
 */
package ui.binding;

import android.content.Context;
import android.view.View;

import app.ui.style.StyleResolver;

public interface AttributeBinder<T extends View> {
    void bind(Context context, T view, StyleResolver.StyleValue value);
}
