package app.webview2;

import webkit.WebFeature;

public class FeatureSupport {
	/**
	 * Delegates the check to WebFeature unchanged.
	 */
	public static boolean isFeatureSupported(String feature) {
		return WebFeature.isSupported(feature);
	}
}
