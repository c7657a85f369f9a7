/*
 * Converts loosely typed values into Android Bundle entries and reads an Activity's manifest
 * metadata. putAny dispatches on the runtime type and recurses into maps, so nested Map data
 * becomes nested Bundles. putValue and getValue share the fixed key "value", so one reads what the
 * other stores. buildUrl and toScript derive the web view's start URL and a postMessage script
 * aimed at that URL's origin.
 */
package app.bundle;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;
import java.util.Map;

public final class BundleUtils {

	private static final String tag = "a";

	/**
	 * Stores data under key using the first type check that matches and returns true; when none
	 * matches, including null, nothing is stored and it returns false. The order matters: Bundle
	 * is tested before Parcelable and Map before Serializable, so a HashMap becomes a nested
	 * Bundle rather than a serialized object. Types without their own branch, such as Long or
	 * long[], fall through to putSerializable.
	 */
	public static boolean putAny(Bundle bundle, String key, Object data) {

		if (data instanceof Byte) {
			bundle.putByte(key, (Byte) data);
			return true;
		}
		if (data instanceof Character) {
			bundle.putChar(key, (Character) data);
			return true;
		}
		if (data instanceof Short) {
			bundle.putShort(key, (Short) data);
			return true;
		}
		if (data instanceof Integer) {
			bundle.putInt(key, (Integer) data);
			return true;
		}
		if (data instanceof Float) {
			bundle.putFloat(key, (Float) data);
			return true;
		}
		if (data instanceof Double) {
			bundle.putDouble(key, (Double) data);
			return true;
		}
		if (data instanceof Boolean) {
			bundle.putBoolean(key, (Boolean) data);
			return true;
		}
		if (data instanceof String) {
			bundle.putString(key, (String) data);
			return true;
		}
		if (data instanceof int[]) {
			bundle.putIntArray(key, (int[]) data);
			return true;
		}
		if (data instanceof float[]) {
			bundle.putFloatArray(key, (float[]) data);
			return true;
		}
		if (data instanceof Bundle) {
			bundle.putBundle(key, (Bundle) data);
			return true;
		}
		if (data instanceof Parcelable) {
			bundle.putParcelable(key, (Parcelable) data);
			return true;
		}

		// nested maps become nested bundles
		if (data instanceof Map) {
			// Keys must be Strings or the cast throws; entries whose values putAny rejects are
			// left out of the nested Bundle.
			Map<?, ?> map = (Map) data;
			Bundle value = new Bundle();
			for (Map.Entry<?, ?> entry : map.entrySet()) {
				putAny(value, (String) entry.getKey(), entry.getValue());
			}

			bundle.putBundle(key, value);
			return true;
		}

		if (data instanceof Map[]) {
			Map[] maps = (Map[]) data;
			Bundle[] bundleMaps = new Bundle[maps.length];
			for (int i = 0; i < maps.length; i++) {
				Map<?, ?> map = maps[i];
				Bundle value = new Bundle();
				for (Map.Entry<?, ?> entry : map.entrySet()) {
					putAny(value, (String) entry.getKey(), entry.getValue());
				}
				bundleMaps[i] = value;
			}

			// Stored as a Parcelable array of Bundles, one per map, in the same order.
			bundle.putParcelableArray(key, bundleMaps);
			return true;
		}

		if (data instanceof Serializable) {
			bundle.putSerializable(key, (Serializable) data);
			return true;
		}

		return false;
	}

	public static boolean putValue(Bundle bundle, Object value) {
		return putAny(bundle, "value", value);
	}

	/**
	 * The web view's start URL: the configured page URL, or the entry page resolved against it.
	 */
	public static String buildUrl(app.config6.WebConfiguration options, String index) {
		if (index == null || index.isEmpty()) {
			return options.getUrl();
		}
		return java.net.URI.create(options.getUrl()).resolve(index).toString();
	}

	/**
	 * The script template that posts a message ('%s') to the page loaded from the URL, addressed
	 * to the URL's origin.
	 */
	public static String toScript(String url) {
		android.net.Uri uri = android.net.Uri.parse(url);
		return "javascript:window.postMessage('%s','" + uri.getScheme() + "://" + uri.getAuthority() + "')";
	}

	public static Object getValue(Bundle bundle) {
		return bundle.get("value");
	}

	/**
	 * Returns null when there is no metadata, the key is absent, or the lookup throws; failures
	 * are logged, never rethrown.
	 */
	public static String getActivityMetaData(Activity activity, String key) {
		String nodePath = null;
		try {
			ComponentName componentName = activity.getComponentName();
			ActivityInfo activityInfo = activity.getPackageManager()
					.getActivityInfo(componentName, PackageManager.GET_META_DATA);
			Bundle metaData = activityInfo.metaData;
			if (metaData != null) {
				nodePath = metaData.getString(key);
			} else {
				Log.e(tag, "MetaData is null. Unable to get meta data for " + activity.getLocalClassName());
			}
		} catch (Exception e) {
			Log.e(tag, "getActivityMetadata: " + e.getMessage(), e);
		}

		return nodePath;
	}
}
