/*
 * Text input that adds a custom error state to its drawable state while hasError is true, so
 * state-list backgrounds or colors can react to it; assigning hasError calls refreshDrawableState,
 * which rebuilds the array through onCreateDrawableState.
 */
package com.rensatec.gema.global.base

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import com.rensatec.GEMA.global.R
import com.google.android.material.textfield.TextInputEditText

class ErrorEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.editTextStyle
) : TextInputEditText(context, attrs, defStyleAttr) {

    var hasError: Boolean = false
        set(value) {
            field = value
            refreshDrawableState()
        }

    private val errorDrawableState = intArrayOf(R.attr.state_error)

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved for the error state
        val drawableState = super.onCreateDrawableState(extraSpace + 1)

        if (hasError) {
            // Fills the reserved trailing slot, so no existing state entry is overwritten.
            EditText.mergeDrawableStates(drawableState, errorDrawableState)
        }
        return drawableState
    }
}
