/*
 * Resolves resources by name and type against the app's package, then reads the drawable id,
 * color, dimension or string. Every getter goes through getIdentifier, so all of them share its
 * lookup rules.
 */
package resources;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Looks up the app's resources by name, as the styles sent by the web pages name them.
 */
public class ResourceUtils {

    /** 0 when no resource of that name and type exists. */
    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColor(Context context, String name) {
        // getColor, getDimension and getString need a name that exists, because id 0 is no
        // resource and reading it fails.
        return ContextCompat.getColor(context, getIdentifier(context, name, "color"));
    }

    public static float getDimension(Context context, String name) {
        return context.getResources().getDimension(getIdentifier(context, name, "dimen"));
    }

    public static String getString(Context context, String name) {
        return context.getString(getIdentifier(context, name, "string"));
    }
}
