package com.dorrotro.android.client.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Custom TextView that always uses the "sans-serif" font.
 * <p>
 * This class extends {@link AppCompatTextView} and sets
 * the typeface to {@code Typeface.create("sans-serif", Typeface.NORMAL)}
 * when the view is constructed.
 */
public class CustomTextView extends AppCompatTextView {

    /**
     * Constructor for programmatic creation of this custom TextView.
     *
     * @param context The context of the calling activity or fragment.
     */
    public CustomTextView(Context context) {
        super(context);
        applySansSerifTypeface();
    }

    /**
     * Constructor for XML-based inflation of this custom TextView.
     *
     * @param context The context of the calling activity or fragment.
     * @param attrs   The attribute set for the view.
     */
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applySansSerifTypeface();
    }

    /**
     * Constructor for XML-based inflation with style attributes.
     *
     * @param context      The context of the calling activity or fragment.
     * @param attrs        The attribute set for the view.
     * @param defStyleAttr The default style to apply to this view.
     */
    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applySansSerifTypeface();
    }

    /**
     * Applies the "sans-serif" font.
     */
    private void applySansSerifTypeface() {
        setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }
}
