package app.strings

/**
 * A screen that handles the back press itself; true when it consumed the press.
 */
interface BackHandler {
    fun onBackPressed(): Boolean
}
