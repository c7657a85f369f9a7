/*
 * Builds an icon list item from a loosely typed map. Builder keeps the map given to setMap. build
 * then turns the icon, text and accessibility-label style maps into resource values through
 * ResourceResolver and passes every field on to ListItem.
 */
package app.list.items

import android.content.Context
import app.ui.style.StyleResolver.StyleValue as LabelResolver

/**
 * Represents a single item in a list with an icon.
 *
 */
open class IconListItem(
    id: Int,
    route: String,
    val iconResId: Int,
    text: String,
    clickAccessibilityLabel: String?,
    selected: Boolean,
    checkable: Boolean,
    states: Map<String, String>?,
    featured: Boolean
) : ListItem(
    id,
    route,
    text,
    clickAccessibilityLabel,
    selected,
    checkable,
    states,
    featured
) {
    class Builder(private val context: Context) {
        private lateinit var map: Map<String, Any?>

        fun setMap(map: Map<String, Any?>): Builder {
            this.map = map
            return this
        }

        fun build(): IconListItem {
            // The icon and text entries must be present maps, because these non-null casts throw
            // otherwise. The accessibility label's cast allows null, so that entry may be absent.
            val iconStyle = LabelResolver.fromMap(map["icon"] as Map<String, String>)
            val textStyle = LabelResolver.fromMap(map["text"] as Map<String, String>)
            val clickAccessibilityLabelStyle = LabelResolver.fromMap(map["clickAccessibilityLabel"] as Map<String, String>?)

            // id is read as a Double and truncated, so 3.0 gives 3, while a missing or non-Double
            // id gives 0. selected always starts false, checkable defaults to true and featured
            // defaults to false.
            return IconListItem(
                id = (map["id"] as? Double)?.toInt() ?: 0,
                route = map["route"] as String,
                iconResId = ResourceResolver.resolveId(context, iconStyle),
                text = ResourceResolver.resolveText(context, textStyle),
                clickAccessibilityLabel = ResourceResolver.resolveText(context, clickAccessibilityLabelStyle),
                selected = false,
                checkable = (map["checkable"] as Boolean?) ?: true,
                states = map["states"] as Map<String, String>?,
                featured = (map["featured"] ?: false) as Boolean
            )
        }
    }
}
