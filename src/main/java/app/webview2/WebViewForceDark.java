/*
 * Sets a WebView's force-dark mode through whichever path is available. The platform WebSettings
 * API is used when the framework supports the feature. Otherwise androidx webkit converts the
 * settings into an adapter that calls the installed WebView provider. When neither supports it,
 * the call throws.
 */
package app.webview2;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;

import androidx.webkit.internal.WebSettingsAdapter;
import androidx.webkit.internal.WebViewFeatureInternal;
import androidx.webkit.internal.WebViewGlueCommunicator;

public class WebViewForceDark {

	private static WebSettingsAdapter getDarkHelper(WebSettings settings) {
		return WebViewGlueCommunicator.getCompatConverter().convertSettings(settings);
	}

	@SuppressLint("NewApi")
	public static void setForceDarkMode(WebSettings settings, int force) {
		// The framework is checked first, so the compat adapter is used only when the platform API
		// is absent but the WebView provider supports the feature.
		if (WebViewFeatureInternal.FORCE_DARK.isSupportedByFramework()) {
			settings.setForceDark(force);
		} else if (WebViewFeatureInternal.FORCE_DARK.isSupportedByWebView()) {
			getDarkHelper(settings).setForceDark(force);
		} else {
			// Throws an UnsupportedOperationException rather than ignoring the request, so callers
			// must check support first or catch it.
			throw WebViewFeatureInternal.getUnsupportedOperationException();
		}
	}
}
