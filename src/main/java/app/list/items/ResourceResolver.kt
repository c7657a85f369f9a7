/*
 * Turns a style value into a drawable id or a text through StyleResolver. It returns 0 or an empty
 * string when the style or its value is null.
 */
package app.list.items

import android.content.Context
import app.ui.style.StyleResolver
import app.ui.style.StyleResolver.StyleValue

internal object ResourceResolver {
    fun resolveId(context: Context, style: StyleValue?): Int {
        return if (style?.value == null) 0 else StyleResolver.getDrawable(context, style)
    }
    fun resolveText(context: Context, style: StyleValue?): String {
        return if (style?.value == null) "" else StyleResolver.getText(context, style)
    }
}
