/*
 * Reports whether a named WebView feature is supported, by delegating to androidx webkit's
 * internal feature check.
 */
package app.webview2;

import androidx.webkit.internal.WebViewFeatureInternal;

public class FeatureSupport {
	public static boolean isFeatureSupported(String feature) {
		return WebViewFeatureInternal.isSupported(feature);
	}
}
