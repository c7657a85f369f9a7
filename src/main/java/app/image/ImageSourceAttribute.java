/*
 * Leaves all resolving to StyleResolver.applyImage, handing it the view and the raw style value.
 */
package app.image;

import android.content.Context;
import android.widget.ImageView;

import app.ui.style.StyleResolver;
import app.ui.style.StyleResolver.StyleValue;
import ui.binding.AttributeBinder;

/** "source": the image drawable, resolved by StyleResolver. */
public class ImageSourceAttribute implements AttributeBinder<ImageView> {

    @Override
    public void bind(Context context, ImageView view, StyleValue styleValue) {
        StyleResolver.applyImage(view, styleValue);
    }
}
