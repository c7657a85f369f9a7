package core

/** A screen in the main nav host that may take a slide-menu destination code itself. */
interface NavigationHandler {
    /** True when the screen handled the destination, so the main screen's own table is skipped. */
    fun handleNavigation(destination: Int): Boolean
}
