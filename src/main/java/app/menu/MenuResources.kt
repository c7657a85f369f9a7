/*
 * menuItemLayout holds the resource id of R.layout.menu_item.
 */
package app.menu

/**
 * Layouts of the slide menu's rows.
 */
object MenuResources {
    val menuItemLayout = R.layout.menu_item
}
