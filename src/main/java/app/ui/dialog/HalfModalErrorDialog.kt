/*
 * Bottom-sheet fragment that inflates the same half_modal_layout as the plain half-modal dialog
 * and adds an optional icon, an icon tint and a cancelable flag. The caller assigns the public
 * properties before showing it; onViewCreated applies them once to the inflated view. Title,
 * description and buttons are hidden when their text is null or empty. Each visible button runs
 * its optional action and then dismisses the fragment.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.rensatec.GEMA.global.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.extensions.hideView
import app.extensions.showView

class HalfModalErrorDialog : BottomSheetDialogFragment() {

    var iconResource: Int? = null
    var iconColor: Int? = null
    var title: String? = null
    var description: String? = null
    var firstButtonLabel: String? = null
    var firstAction: (() -> Unit)? = null
    var secondButtonLabel: String? = null
    var secondAction: (() -> Unit)? = null
    /**
     * Defaults to false, so back press and outside taps do not close the sheet unless the caller
     * enables them.
     */
    var dismissible: Boolean = false

    override fun getTheme(): Int =
        R.style.HalfModalErrorDialogFragmentStyle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.half_modal_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Applied on every view creation, so the flag must be set before the fragment is shown.
        this.isCancelable = dismissible

        // Views here are non-null types, so the layout must contain every id looked up; a missing
        // one fails at this assignment.
        val alertImage: ImageView = view.findViewById(R.id.alertImage)
        iconResource?.let {
            alertImage.setImageResource(it)
        }
        // iconColor is a color resource id resolved through ContextCompat, not a raw ARGB value;
        // leaving it null keeps the image untinted.
        iconColor?.let {
            alertImage.setColorFilter(ContextCompat.getColor(requireContext(), it))
        }

        val titleTextView: TextView = view.findViewById(R.id.titleTextView)
        if (title.isNullOrEmpty()) {
            titleTextView.hideView()
        } else {
            titleTextView.showView()
            titleTextView.text = title
        }

        val descriptionTextView: TextView = view.findViewById(R.id.descriptionTextView)
        if (description.isNullOrEmpty()) {
            descriptionTextView.hideView()
        } else {
            descriptionTextView.showView()
            descriptionTextView.text = description
        }

        val firstButton: Button = view.findViewById(R.id.firstButton)
        if (firstButtonLabel.isNullOrEmpty()) {
            firstButton.hideView()
        } else {
            firstButton.showView()
            firstButton.text = firstButtonLabel
            firstButton.setOnClickListener { onFirstButtonClick(it) }
        }

        // As in the plain dialog, a TextView is enough for the second button's label and click
        // handling.
        val secondButton: TextView = view.findViewById(R.id.secondButton)
        if (secondButtonLabel.isNullOrEmpty()) {
            secondButton.hideView()
        } else {
            secondButton.showView()
            secondButton.text = secondButtonLabel
            secondButton.setOnClickListener { onSecondButtonClick(it) }
        }
    }

    /**
     * The action runs first and dismiss follows, so the action executes while the fragment is
     * still attached.
     */
    private fun onFirstButtonClick(view: View) {
        firstAction?.invoke()
        dismiss()
    }

    private fun onSecondButtonClick(view: View) {
        secondAction?.invoke()
        dismiss()
    }
}
