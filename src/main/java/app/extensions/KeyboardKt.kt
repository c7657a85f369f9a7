/*
 * Hides the soft keyboard through the input method service, using the window token of the given
 * view.
 */
package app.extensions

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.Fragment

fun Context.hideKeyboard(view: View) {
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
}

fun Fragment.hideKeyboardForFragment() {
   // Does nothing when the fragment has no view yet or no attached activity.
   view?.let { fragment ->
       activity?.let {
           it.hideKeyboard(fragment)
       }
   }
}
