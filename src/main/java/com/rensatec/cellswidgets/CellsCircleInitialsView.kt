/*
 * A text view that centres its text at construction; setInitials sets the text as given, without
 * shortening it or changing its case.
 */
package com.rensatec.cellswidgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity

/**
 * Round badge that shows a person's or company's initials.
 */
class CellsCircleInitialsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CellsTextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
    }

    fun setInitials(initials: String) {
        text = initials
    }
}
