/*
 * Exposes the no-action-bar app theme resource id as a static constant set at class load.
 */
package app.time;

import com.rensatec.GEMA.global.R;

public final class ThemeIds {
  public static final int themeId;

  public ThemeIds() {
  }

  static {
    themeId = R.style.AppTheme_NoActionBar;
  }
}
