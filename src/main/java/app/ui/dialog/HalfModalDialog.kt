/*
 * Bottom-sheet dialog that fills half_modal_layout with an optional title, description and up to
 * two buttons. The caller sets the public text and action properties before the dialog is created,
 * because onCreate reads them once and later changes do not reach the views. A title, description
 * or button shows only when its text is non-empty; otherwise its view is hidden. Each visible
 * button runs its optional action and then dismisses the dialog.
 */
package app.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.rensatec.GEMA.global.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.extensions.hideView
import app.extensions.showView

class HalfModalDialog(context: Context) : BottomSheetDialog(context, R.style.HalfModalDialogStyle) {

    var firstButtonLabel: String? = null
    var firstAction: (() -> Unit)? = null

    var secondButtonLabel: String? = null
    var secondAction: (() -> Unit)? = null

    var headline: String? = null
    var description: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.half_modal_layout)

        // findViewById can return null here; the safe calls skip any view the layout lacks instead
        // of crashing.
        val titleTextView: TextView? = findViewById(R.id.titleTextView)
        if (headline.isNullOrEmpty()) {
            titleTextView?.hideView()
        } else {
            titleTextView?.showView()
            titleTextView?.text = headline
        }

        val descriptionTextView: TextView? = findViewById(R.id.descriptionTextView)
        if (description.isNullOrEmpty()) {
            descriptionTextView?.hideView()
        } else {
            descriptionTextView?.showView()
            descriptionTextView?.text = description
        }

        val firstButton: Button? = findViewById(R.id.firstButton)
        if (firstButtonLabel.isNullOrEmpty()) {
            firstButton?.hideView()
        } else {
            firstButton?.showView()
            firstButton?.text = firstButtonLabel
            // The click listener is attached only when a label exists, so a hidden button never
            // runs its action.
            firstButton?.setOnClickListener { onFirstButtonClick(it) }
        }

        // Typed as TextView, so the second button may be any TextView in the layout, not only a
        // Button.
        val secondButton: TextView? = findViewById(R.id.secondButton)
        if (secondButtonLabel.isNullOrEmpty()) {
            secondButton?.hideView()
        } else {
            secondButton?.showView()
            secondButton?.text = secondButtonLabel
            secondButton?.setOnClickListener { onSecondButtonClick(it) }
        }
    }

    /**
     * The action runs before dismiss; with a null action the click still just closes the dialog.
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
