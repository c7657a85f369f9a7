/*
 * Static helpers for ripple colors and drawable state checks; IS_LOLLIPOP_OR_LATER is fixed at
 * class load from the running SDK level.
 */
package ripple;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

public class RippleUtils {

  static final String TAG = RippleUtils.class.getSimpleName();

  public static final boolean IS_LOLLIPOP_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

  private static final int[] ENABLED_PRESSED_STATE_SET = new int[] {
      android.R.attr.state_enabled, android.R.attr.state_pressed
  };

  private RippleUtils() {}

  /**
   * Null becomes a transparent list; otherwise the same list is returned, with a warning on API 22
   * to 27 when the default color is fully transparent but the enabled-pressed color is not.
   */
  public static ColorStateList sanitizeColor(ColorStateList color) {
    if (color != null) {
      if (Build.VERSION.SDK_INT >= 22 && Build.VERSION.SDK_INT <= 27) {
        if (Color.alpha(color.getDefaultColor()) == 0
            && Color.alpha(color.getColorForState(ENABLED_PRESSED_STATE_SET, 0)) != 0) {
          Log.w(TAG,
              "Use a non-transparent color for the default color"
                  + " as it will be used to finish ripple animations.");
        }
      }
      return color;
    } else {
      return ColorStateList.valueOf(Color.TRANSPARENT);
    }
  }

  /**
   * Focused, pressed and hovered all count as focus, so {enabled, pressed} gives true, while
   * {pressed} alone or {enabled} alone gives false.
   */
  public static boolean hasEnabledAndFocusedState(int[] state) {
    boolean enabled = false;
    boolean focused = false;

    for (int attr : state) {
      if (attr == android.R.attr.state_enabled) {
        enabled = true;
      } else if (attr == android.R.attr.state_focused
          || attr == android.R.attr.state_pressed
          || attr == android.R.attr.state_hovered) {
        focused = true;
      }
    }

    return enabled && focused;
  }
}
