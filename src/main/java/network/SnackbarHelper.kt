package network

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.rensatec.GEMA.global.R
import com.google.android.material.snackbar.Snackbar

/**
 * Helper class to create, show and dismiss a *Snackbar*.
 *
 * @param viewParent the view parent background of the snackbar.
 */
class SnackbarHelper(viewParent: View) {

    private var snackbar: Snackbar? = null

    init {
        // Created once with an empty text and no timeout; the content view is replaced each time
        // it is shown.
        snackbar = Snackbar.make(viewParent, "", Snackbar.LENGTH_INDEFINITE)
    }

    /**
     * Converts a density pixel value to a pixel value.
     *
     * @param dp: the value in density pixels.
     * @return: the [Float] value in pixels for the converted density pixels.
     */
    private fun dpToPx(dp : Number) = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), Resources.getSystem().displayMetrics)

    /**
     * Dismiss the *Snackbar* if it is not null and is showing.
     */
    fun dismiss() {
        // Dismisses only while it is shown.
        if (snackbar?.isShown == true) snackbar?.dismiss()
    }

    /**
     * Shows a snackbar to the user with the given content.
     *
     * @param context the context used to inflate the custom snackbar view.
     * @param content the text shown in the snackbar.
     */
    fun show(context: Context, content: String) {
        // Skips when already shown, so repeated calls do not stack inflated views.
        if (snackbar?.isShown == false) {
            val inflater = LayoutInflater.from(context)
            val customSnackView = inflater.inflate(R.layout.snackbar_network, null)

            // Remove the default snackbar views.
            val snackbarLayout = snackbar?.view as ViewGroup
            // Removes the default children so only the custom layout is left, with no text view of
            // its own.
            snackbarLayout.removeAllViews()

            // Set margin from top for frame layout
            val params = snackbarLayout.layoutParams
            // The parent type decides which params class applies; e.g. 48 dp is 144 px at density
            // 3.0.
            if (params is FrameLayout.LayoutParams) {
                params.gravity = android.view.Gravity.TOP
                params.topMargin = dpToPx(48).toInt()
            }
            // The params are assigned again so the layout picks up the changed gravity and margin.
            if (params is FrameLayout.LayoutParams) snackbarLayout.layoutParams = params

            // Set margin from top for coordinator layout
            val coordinatorLayoutParams = snackbarLayout.layoutParams
            // Handles the coordinator layout parent the same way, moving the snackbar to the top
            // with the same 48 dp margin.
            if (coordinatorLayoutParams is CoordinatorLayout.LayoutParams) {
                coordinatorLayoutParams.gravity = android.view.Gravity.TOP
                coordinatorLayoutParams.topMargin = dpToPx(48).toInt()
            }
            if (coordinatorLayoutParams is CoordinatorLayout.LayoutParams) snackbarLayout.layoutParams = coordinatorLayoutParams

            // Set custom snackbar.
            snackbarLayout.setPadding(0, 0, 0, 0)
            // Added after the padding is cleared so the custom view fills the snackbar edge to
            // edge.
            snackbarLayout.addView(customSnackView)
            customSnackView.findViewById<TextView>(R.id.tv_sb_content)?.text = content

            // Show snackbar.
            snackbar?.show()
        }
    }
}
