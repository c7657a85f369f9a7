/*
 * Sets or clears a TextInputLayout error, where the shown error is the message drawn in white
 * behind a white-tinted warning icon.
 */
package app.extensions

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.rensatec.GEMA.global.R
import com.google.android.material.textfield.TextInputLayout

fun TextInputLayout.clearError() {
    this.error = null
}

fun TextInputLayout.showError(errorMessage: String, context: Context) {
    val iconError = ResourcesCompat.getDrawable(resources, R.drawable.ic_warning, null)
    // Fixed bounds of 32 by 32 pixels give the ImageSpan a size to draw at.
    iconError?.setBounds(0, 0, 32, 32)
    iconError?.setTint(ContextCompat.getColor(context, R.color.BBVA_White))
    // The two leading spaces let the icon replace the character at index 0 and leave a gap before
    // the text.
    val errorMessageWithIcon = "  $errorMessage"
    val errorWithIcon = SpannableString(errorMessageWithIcon)
    errorWithIcon.setSpan(ImageSpan(iconError!!, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    errorWithIcon.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.BBVA_White)),
        0, errorWithIcon.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    this.error = errorWithIcon
}
