/*
 * Maps three dark modes to WebSettings' FORCE_DARK constants; getForceDarkValue gives the int form
 * that WebSettings.setForceDark takes.
 */
package app.theme;

import android.webkit.WebSettings;

/**
 * How the web view darkens its pages, as WebSettings' force-dark values.
 */
public enum DarkMode {
    FORCE_OFF(WebSettings.FORCE_DARK_OFF),
    FORCE_AUTO(WebSettings.FORCE_DARK_AUTO),
    FORCE_ON(WebSettings.FORCE_DARK_ON);

    private final int forceDarkValue;

    DarkMode(int forceDarkValue) {
        this.forceDarkValue = forceDarkValue;
    }

    public int getForceDarkValue() {
        return forceDarkValue;
    }
}
