package util

import android.content.Context

/** Looks up the app's resources by name. */
object ResourceUtils {
    /** The drawable named so, or 0 when the app has none. */
    fun getIconResId(context: Context, name: String): Int =
        context.resources.getIdentifier(name, "drawable", context.packageName)
}
