/*
 * Turns StyleValue entries (a type, a value and an optional unit) into colors, dimensions,
 * drawable ids, text and fonts, or applies them to a TextView or ImageView. A "resource" type
 * means the value is a resource name resolved through ResourceUtils; other types mostly treat the
 * value as a literal. StyleValue objects come from a map via fromMap or from a Parcel.
 */
package app.ui.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Map;

import fonts.FontLoader;
import resources.ResourceUtils;

public class StyleResolver {
    // Maps a unit name to a TypedValue complex unit; anything else is treated as pixels.
    private static int parseUnit(String unit) {
        switch(unit == null ? "" : unit) {
            case "dp":
                return 1;
            case "sp":
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Non-resource values go to Color.parseColor, so "#FF0000" gives opaque red and an unparseable
     * string throws IllegalArgumentException; type must be non-null since a switch on null throws
     * NullPointerException.
     */
    public static int resolveColor(Context context, StyleValue styleValue) {
        switch(styleValue.type) {
            case "resource":
                return ResourceUtils.getColor(context, styleValue.value);
            default:
                return Color.parseColor(styleValue.value);
        }
    }

    /**
     * Only the resource type changes anything: the name becomes a color id, then a color int;
     * other types leave the text color unchanged.
     */
    public static void applyTextColor(TextView textView, StyleValue styleValue) {
        switch(styleValue.type) {
            case "resource":
                int colorResId = ResourceUtils.getIdentifier(textView.getContext(), styleValue.value, "color");
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), colorResId));
                break;
        }
    }
    /**
     * Non-resource types return 0, the id Android never assigns to a resource.
     */
    public static int getColorResId(Context context, StyleValue styleValue) {
        switch(styleValue.type) {
            case "resource":
                return ResourceUtils.getIdentifier(context, styleValue.value, "color");
            default:
                return 0;
        }
    }

    /**
     * Literal values are parsed as floats and scaled by the unit: value "16" with unit "dp" at
     * density 2.0 gives 32.0. A non-numeric value throws NumberFormatException.
     */
    public static float getDimension(Context context,
            StyleValue styleValue) {
        switch(styleValue.type) {
            case "resource":
                return ResourceUtils.getDimension(context, styleValue.value);
            default:
                return TypedValue.applyDimension(parseUnit(styleValue.unit),
                        Float.valueOf(styleValue.value),
                        context.getResources().getDisplayMetrics());
        }
    }

    /**
     * Ignores the type and always treats the value as a drawable resource name.
     */
    public static int getDrawable(Context context,
            StyleValue styleValue) {
        return ResourceUtils.getDrawableId(context, styleValue.value);
    }

    public static int getDrawableResId(Context context, StyleValue styleValue) {
        switch(styleValue.type) {
            case "resource":
                return ResourceUtils.getIdentifier(context, styleValue.value, "drawable");
            default:
                return 0;
        }
    }

    /**
     * Other types leave the current image in place.
     */
    public static void applyImage(ImageView imageView, StyleValue styleValue) {
        switch(styleValue.type) {
            case "resource":
                imageView.setImageResource(ResourceUtils.getDrawableId(imageView.getContext(), styleValue.value));
                break;
        }
    }

    /**
     * Both resource types return the raw string; HTML is parsed only in applyText.
     */
    public static String getText(Context context, StyleValue styleValue) {
        switch(styleValue.type) {
            case "resource":
            case "htmlResource":
                return ResourceUtils.getString(context, styleValue.value);
            default:
                return styleValue.value;
        }

    }

    /**
     * htmlResource text goes through Html.fromHtml so markup shows as styled text.
     */
    public static void applyText(Context context, TextView textView, StyleValue styleValue) {
        switch(styleValue.type) {
            case "resource":
                textView.setText(getText(context, styleValue));
                break;
            case "htmlResource":
                textView.setText(Html.fromHtml(getText(context, styleValue)));
                break;
            default:
                textView.setText(styleValue.value);
        }
    }

    public static Typeface getFont(Context context, String fontResource) {
        int fontId = ResourceUtils.getIdentifier(context, fontResource, "font");
        return FontLoader.getFont(context, fontId);
    }

    public static class StyleValue implements Parcelable {
        String type;
        String value;
        String unit;
        boolean enabled;

        // Only a value built without any data is marked enabled.
        public StyleValue() {
            enabled = true;
        }

        public StyleValue(String type, String value, String unit) {
            this.type = type;
            this.value = value;
            this.unit = unit;
        }

        /**
         * Reads in the order writeToParcel writes: type, value, unit, then enabled as a byte; both
         * sides must change together.
         */
        protected StyleValue(Parcel in) {
            type = in.readString();
            value = in.readString();
            unit = in.readString();
            enabled = in.readByte() != 0;
        }

        /**
         * A null map gives an empty but enabled value; otherwise absent keys become null fields
         * and enabled stays false.
         */
        public static StyleValue fromMap(Map<String, String> valueMap) {
            if (valueMap == null) {
                return new StyleValue();
            }
            String value = valueMap.get("value");
            String type = valueMap.get("type");
            String unit = valueMap.get("unit");
            return new StyleValue(type, value, unit);
        }

        public String getValue() {
            return value;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public static final Creator<StyleValue> CREATOR = new Creator<StyleValue>() {
            @Override
            public StyleValue createFromParcel(Parcel in) {
                return new StyleValue(in);
            }

            @Override
            public StyleValue[] newArray(int size) {
                return new StyleValue[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(value);
            dest.writeString(unit);
            dest.writeByte((byte) (enabled ? 1 : 0));
        }
    }
}
