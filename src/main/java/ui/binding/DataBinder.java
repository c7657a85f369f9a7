/*
 * Applies a map of attribute properties to a view by looking up each key in one shared binder
 * registry. bindView first picks the text or image pass from the view's runtime type. It then runs
 * a generic view pass over the same entries, so a TextView gets both text attributes and generic
 * ones such as visibility. Keys that have no binder in a given table are skipped.
 */
package ui.binding;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.style.StyleResolver;

import java.util.Map;

public class DataBinder {

	/**
	 * Built once when the class is loaded and shared by every call.
	 */
	private static final AttributeBinders BINDERS = new AttributeBinders();

	public static void bindImage(Context context, ImageView view, Map<String, Map<String, String>> properties) {
		for (Map.Entry<String, Map<String, String>> entry : properties.entrySet()) {
			AttributeBinder<ImageView> binder = BINDERS.findImageBinder(entry.getKey());
			applyEntry(context, view, entry, binder);
		}
	}

	/**
	 * A null binder means the key belongs to another table; returning early keeps such keys
	 * harmless.
	 */
	private static <T extends View> void applyEntry(Context context, T view, Map.Entry<String, Map<String, String>> entry, AttributeBinder<T> binder) {
		if (binder == null) {
			return;
		}
		// The entry's inner map is converted to a StyleValue only when a binder exists.
		StyleResolver.StyleValue value = StyleResolver.StyleValue.fromMap(entry.getValue());
		binder.bind(context, view, value);
	}

	public static void bindText(Context context, TextView view, Map<String, Map<String, String>> properties) {
		for (Map.Entry<String, Map<String, String>> entry : properties.entrySet()) {
			AttributeBinder<TextView> binder = BINDERS.findTextBinder(entry.getKey());
			applyEntry(context, view, entry, binder);
		}
	}

	public static void bindView(Context context, View view, Map<String, Map<String, String>> properties) {

		// instanceof also matches subclasses, so an EditText takes the text pass and an
		// ImageButton the image pass.
		if (view instanceof TextView) {
			bindText(context, (TextView) view, properties);
		} else if (view instanceof ImageView) {
			bindImage(context, (ImageView) view, properties);
		}

		// Runs for every view, after the type-specific pass.
		for (Map.Entry<String, Map<String, String>> entry : properties.entrySet()) {
			AttributeBinder<View> binder = BINDERS.findViewBinder(entry.getKey());
			applyEntry(context, view, entry, binder);
		}
	}

}
