package app.menu

import android.app.Application
import app.key.LogKey
import app.list.items.HeaderSubItem
import app.list.items.IconListItem
import app.list.items.SubtitledListItem
import app.viewmodel.BaseViewModel

/**
 * ViewModel class for the sliding menu.
 */
class MenuViewModel(application: Application) : BaseViewModel(application)
{
    companion object {
        /**
         * Event keys that views subscribe to; the type argument is the payload type each event
         * carries.
         */
        val MENU_ITEM_CLICK      = LogKey<IconListItem>("menu-item-click")
        val MENU_HEADER_CLICK    = LogKey<SubtitledListItem>("menu-header-click")
        val MENU_OPENING         = LogKey<Void>("menu-opening")
        val MENU_CLOSING         = LogKey<Void>("menu-closing")
        val MENU_OPENED          = LogKey<Void>("menu-opened")
        val MENU_CLOSED          = LogKey<Void>("menu-closed")
        val MENU_THIRD_LINE_CLICK= LogKey<HeaderSubItem>("menu-third-line-click")
    }

    /**
     * Each property name must match the string passed to setProperty below, e.g. "toggle" and
     * "lock".
     */
    val toggleState    = createProperty<Boolean>("toggle")    // menu state (opened / closed)
    val locked         = createProperty<Boolean>("lock")      // is menu opening locked?
    val state          = createProperty<String>("state")
    val headerText     = createProperty<String>("header-text")
    val featured       = createProperty<Map<Int, Boolean>>("featured")
    val subheaderText  = createProperty<String>("subheader-text")
    val thirdLineText  = createProperty<String>("third-line-text")
    val headerInitials = createProperty<String>("header-initials")

    private fun fireMenuClosed()  { notifyChanged(MENU_CLOSED)  }
    private fun fireMenuClosing() { notifyChanged(MENU_CLOSING) }
    private fun fireMenuOpened() { notifyChanged(MENU_OPENED) }
    private fun fireMenuOpening() { notifyChanged(MENU_OPENING) }

    /**
     * Only stores the flag; this method fires no event.
     */
    fun setLocked(locked: Boolean) {
        setProperty2("lock", locked)
    }

    /**
     * Changes the toggle state. Use this method when the state changes without animation.
     */
    fun setToggleState(toggled: Boolean, silent: Boolean = false) {
        setProperty2("toggle", toggled)
        // Instant change: fires OPENED or CLOSED directly, with no OPENING or CLOSING first.
        if (!silent) if (toggled) fireMenuOpened() else fireMenuClosed()
    }

    /**
     * Publishes header click event.
     */
    fun publishHeaderClick(headerItem: SubtitledListItem) = notifyChangedWith(MENU_HEADER_CLICK, headerItem)

    /**
     * Publishes menu item click event.
     */
    fun publishItemClick(item: IconListItem) = notifyChangedWith(MENU_ITEM_CLICK, item)

    /**
     * Publishes third line click event.
     */
    fun publishThirdLineClick(item: HeaderSubItem) = notifyChangedWith(MENU_THIRD_LINE_CLICK, item)

    /**
     * Sets the state property.
     */
    fun setState(state: String?) = this.setProperty2("state", state)

    /**
     * Changes the toggle state. Use this method when the state changes with animated transition.
     * If `silent` parameter is set to true then this method does not fire any state changing event.
     */
    fun setToggleAnimated(toggled: Boolean, silent: Boolean = false) {
        setProperty2("toggle", toggled)
        // Animated change: fires only OPENING or CLOSING. The matching OPENED or CLOSED event must
        // come from a later setToggleState call.
        if (!silent) if (toggled) fireMenuOpening() else fireMenuClosing()
    }
}
