package webconfig;

import android.webkit.WebSettings;

/**
 * How the web view uses its HTTP cache, as WebSettings' cache modes.
 */
public enum CacheMode {
    DEFAULT(WebSettings.LOAD_DEFAULT),
    FORCE_OFF(WebSettings.LOAD_NO_CACHE);

    private final int settingsValue;

    CacheMode(int settingsValue) {
        this.settingsValue = settingsValue;
    }

    public int getSettingsValue() {
        return settingsValue;
    }
}
