package app.extensions

import androidx.fragment.app.FragmentActivity

import app.ui.dialog.HalfModalErrorDialog

/**
 * This function show the dialog in FragmentActivity
 * The dialog show a custom error with an icon (ic_warning vector resource by default),
 * a title, a description and max 2 buttons
 */
fun FragmentActivity.showHalfModalErrorDialog(
    iconResource: Int = com.rensatec.GEMA.global.R.drawable.ic_warning,
    iconColor: Int = com.rensatec.GEMA.global.R.color.BBVA_Dark_Red,
    title: String,
    description: String?,
    firstButtonLabel: String? = null,
    firstAction: (() -> Unit)? = null,
    secondButtonLabel: String? = null,
    secondAction: (() -> Unit)? = null
) {
    // Every setter is applied before show, so the dialog is configured before the fragment manager
    // displays it.
    val dialog = HalfModalErrorDialog()
    dialog.iconResource = iconResource
    dialog.iconColor = iconColor
    dialog.title = title
    dialog.description = description
    // Null labels and actions are passed through, letting the dialog show fewer than two buttons.
    dialog.firstButtonLabel = firstButtonLabel
    dialog.firstAction = firstAction
    dialog.secondButtonLabel = secondButtonLabel
    dialog.secondAction = secondAction
    // The tag lets the fragment manager find this dialog later.
    dialog.show(supportFragmentManager, "HalfModalErrorDialogFragment")
}
