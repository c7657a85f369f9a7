/*
 * Builds a header sub-item from a loosely typed map. Builder keeps the map given to setMap, then
 * build resolves the required text style through ResourceResolver and copies id and states.
 */
package app.list.items

import android.content.Context
import app.ui.style.StyleResolver.StyleValue as LabelResolver

/**
 * Represents a sub-item in the header of a list.
 *
 */
data class HeaderSubItem(
    val id: Int,
    val text: String,
    val states: Map<String, String>?
) {
    class Builder(private val context: Context) {
        private lateinit var map: Map<String, Any?>

        fun setMap(map: Map<String, Any?>): Builder {
            this.map = map
            return this
        }

        /**
         * Call setMap before build, because reading the unset lateinit map throws. id is kept only
         * when it is stored as an Int, and any other value gives 0.
         */
        fun build(): HeaderSubItem {
            val textStyle = LabelResolver.fromMap(map["text"] as Map<String, String>)
            return HeaderSubItem(
                id = map["id"] as? Int ?: 0,
                text = ResourceResolver.resolveText(context, textStyle),
                states = map["states"] as Map<String, String>?
            )
        }
    }
}
