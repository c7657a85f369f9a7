package app.list.items

/**
 * Represents a single item in a list.
 *
 */
open class ListItem(
    val id: Int,
    // Accepted for callers but not kept on the item
    route: String,
    val text: String,
    val clickAccessibilityLabel: String? = null,
    var selected: Boolean = false,
    val checkable: Boolean = true,
    val states: Map<String, String>? = null,
    var featured: Boolean = false
){
    /**
     * Empty companion gives extension functions a ListItem.Companion to attach to.
     */
    companion object
}
