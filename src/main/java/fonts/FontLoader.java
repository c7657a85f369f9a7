/*
 * Delegates to ResourcesCompat.getFont, which loads synchronously and throws
 * Resources.NotFoundException for an unknown id.
 */
package fonts;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

/**
 * Loads the app's font resources.
 */
public class FontLoader {
    public static Typeface getFont(Context context, int fontId) {
        return ResourcesCompat.getFont(context, fontId);
    }
}
