/*
 * A single callback whose Boolean result reports whether the back press was used.
 */
package app.strings

/** A fragment of a nav host that handles the back press itself; true when it consumed it. */
interface BackHandler {
    fun onBackPressed(): Boolean
}
