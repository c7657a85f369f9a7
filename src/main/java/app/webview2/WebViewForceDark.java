package app.webview2;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;

import webkit.WebFeature;
import webkit.WebSettingsBridge;
import webkit.WebkitGlue;

public class WebViewForceDark {

	/**
	 * Wraps the platform settings so force-dark can be set through the WebView provider when the
	 * framework lacks it.
	 */
	private static WebSettingsBridge getDarkHelper(WebSettings settings) {
		return WebkitGlue.getFactory().convertSettings(settings);
	}

	/**
	 * Prefers the framework API, falls back to the WebView provider, and throws when neither
	 * supports force-dark.
	 */
	@SuppressLint("NewApi")
	public static void setForceDarkMode(WebSettings settings, int force) {
		if (WebFeature.FORCE_DARK.isSupportedByFramework()) {
			settings.setForceDark(force);
		} else if (WebFeature.FORCE_DARK.isSupportedByWebView()) {
			getDarkHelper(settings).setForceDark(force);
		} else {
			throw WebFeature.unsupportedOperation();
		}
	}
}
