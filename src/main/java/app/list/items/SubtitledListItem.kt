/*
 * Builds a list item with an optional subtitle, sub-header, third line and initials from a loosely
 * typed map. Builder keeps the map given to setMap. build then hands each nested line map to
 * HeaderSubItem.Builder and resolves the label styles through ResourceResolver.
 */
package app.list.items

import android.content.Context
import app.ui.style.StyleResolver.StyleValue as LabelResolver

/**
 * Represents a single item in a list with a subtitle.
 *
 */
open class SubtitledListItem(
    id: Int,
    route: String,
    title: String,
    val subtitle: HeaderSubItem? = null,
    clickAccessibilityLabel: String? = null,
    selected: Boolean = false,
    checkable: Boolean = true,
    states: Map<String, String>? = null,
    val subHeader: HeaderSubItem? = null,
    val thirdLine: HeaderSubItem? = null,
    val initials: String? = null
) : ListItem(
    id,
    route,
    title,
    clickAccessibilityLabel,
    selected,
    checkable,
    states
) {
    class Builder(private val context: Context) {
        private lateinit var map: Map<String, Any?>

        fun setMap(map: Map<String, Any?>): Builder {
            this.map = map
            return this
        }

        /**
         * route and title must be present Strings, because their casts are non-null and throw
         * otherwise.
         */
        fun build(): SubtitledListItem {
            val clickAccessibilityLabelStyle = LabelResolver.fromMap(map["clickAccessibilityLabel"] as Map<String, String>?)
            // The three line maps are each optional. When one is absent, the matching field stays
            // null and no HeaderSubItem is built for it.
            val subtitleMap = map["subtitle"] as Map<String, String>?
            val subHeaderMap = map["subHeader"] as Map<String, String>?
            val thirdLineMap = map["thirdLine"] as Map<String, String>?
            val initialsStyle = LabelResolver.fromMap(map["initials"] as Map<String, String>?)

            // title is taken as plain text and is not resolved through a style. selected and
            // featured are not passed, so they stay false. initials stays null when its style is
            // null, rather than becoming an empty string.
            return SubtitledListItem(
                id = map["id"] as? Int ?: 0,
                route = map["route"] as String,
                title = map["title"] as String,
                subtitle = if (subtitleMap == null) null else HeaderSubItem.Builder(context).setMap(subtitleMap).build(),
                clickAccessibilityLabel = ResourceResolver.resolveText(context, clickAccessibilityLabelStyle),
                checkable = (map["checkable"] as Boolean?) ?: true,
                states = map["states"] as Map<String, String>?,
                subHeader = if (subHeaderMap == null)  null else HeaderSubItem.Builder(context).setMap(subHeaderMap).build(),
                thirdLine = if (thirdLineMap == null) null else HeaderSubItem.Builder(context).setMap(thirdLineMap).build(),
                initials = if (initialsStyle == null) null else ResourceResolver.resolveText(context, initialsStyle)
            )
        }
    }
}
