/*
 * Binds a style value to the view's scale type by its enum name.
 */
package app.image;

import android.content.Context;
import android.widget.ImageView;

import java.util.Locale;

import app.ui.style.StyleResolver.StyleValue;
import ui.binding.AttributeBinder;

/** "scale": the value names an ImageView.ScaleType, e.g. "center_crop" or "fit-center". */
public class ImageScaleAttribute implements AttributeBinder<ImageView> {

    @Override
    public void bind(Context context, ImageView view, StyleValue styleValue) {
        // Locale.ROOT keeps the upper-casing free of locale rules; "fit-center" becomes
        // "FIT_CENTER".
        String name = styleValue.getValue().replace('-', '_').toUpperCase(Locale.ROOT);
        // An unknown name makes valueOf throw IllegalArgumentException, which bind passes on.
        view.setScaleType(ImageView.ScaleType.valueOf(name));
    }
}
