package network

import androidx.annotation.DrawableRes
import androidx.fragment.app.FragmentActivity
import app.extensions.getCurrentUserValue
import app.strings.AppStrings
import app.ui.dialog.HalfModalErrorDialog
import com.rensatec.GEMA.global.R

/**
 * Helper class to create, show and dismiss an *FullModalErrorDialog*.
 *
 * @property fragmentActivity the activity from where the full modal error dialog is created.
 */
class FullModalErrorDialogHelper(private val fragmentActivity: FragmentActivity) {

    /**
     * Instance of a [HalfModalErrorDialog] that will be shown to the user to inform him with an
     * error that he needs Internet connection to access the requested feature.
     */
    private var dialog: HalfModalErrorDialog? = null

    /**
     * A single dialog instance is reused for every show and dismiss call of this helper.
     */
    init {
        dialog = HalfModalErrorDialog()
    }

    /**
     * Dismiss the *FullModalErrorDialog* if it is not null and is visible.
     */
    fun dismiss() {
        // The visibility check avoids dismissing a fragment that was never shown.
        if (dialog?.isVisible == true) {
            dialog?.dismiss()
        }
    }

    /**
     * Shows an error screen to the user informing he lacks a valid Internet connection.
     *
     * @param iconResource the icon shown in the dialog.
     * @param firstAction [Function0] called when the first action button is pressed.
     * @param secondAction [Function0] called when the second action button is pressed.
     */
    fun show(
        @DrawableRes iconResource: Int = R.drawable.ic_warning,
        firstAction: (() -> Unit)? = null,
        secondAction: (() -> Unit)? = null
    ) {
        // Only shows when not added; showNow adds it at once, so the same fragment is never
        // added twice under FRAGMENT_TAG.
        if (dialog?.isAdded == false) {
            dialog?.apply {
                this.iconResource = iconResource
                title = AppStrings.noInternetConnectionLabel.getCurrentUserValue()
                description = AppStrings.internetRequiredMessage.getCurrentUserValue()
                firstButtonLabel = AppStrings.understoodButton.getCurrentUserValue()
                this.firstAction = firstAction
                // The second label is always blank, even when secondAction is provided.
                secondButtonLabel = ""
                this.secondAction = secondAction
                // The user may close it without choosing an action.
                dismissible = true

                // Show Dialog.
                showNow(fragmentActivity.supportFragmentManager, FRAGMENT_TAG)
            }
        }
    }

    companion object {
        /**
         * Tag for the full modal error dialog fragment.
         */
        private const val FRAGMENT_TAG = "FullModalErrorDialogFragment"
    }
}
