package app.strings

<<<<<<< HEAD
/** A fragment of a nav host that handles the back press itself; true when it consumed it. */
=======
/**
 * A screen that handles the back press itself; true when it consumed the press.
 */
>>>>>>> main
interface BackHandler {
    fun onBackPressed(): Boolean
}
