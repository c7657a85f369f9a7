/*
 * Converts dp to pixels using the display density; 16 dp at density 2.0 returns 32.0, unrounded.
 */
package app.ui.style;

import android.content.res.Resources;
import android.util.TypedValue;

public class DimensionUtils {
    public static float dpToPx(Resources resources, float f) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, resources.getDisplayMetrics());
    }
}
