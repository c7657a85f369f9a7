package app.extensions

import android.view.View

/** Set visibility GONE */
fun View.hideView() {
    visibility = View.GONE
}

/** Set visibility VISIBLE */
fun View.showView() {
    visibility = View.VISIBLE
}
