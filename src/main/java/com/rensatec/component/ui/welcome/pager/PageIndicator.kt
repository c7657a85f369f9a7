/*
 * Draws a centred horizontal row of page indicators. Assigning numPages removes all children and
 * inflates one indicator item per page. Assigning selectedPage enables only the child at that
 * index. Rebuilding does not reapply the selection, so selectedPage should be assigned after
 * numPages.
 */
package com.rensatec.component.ui.welcome.pager

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import kotlin.properties.Delegates
import resources.R
import app.welcome.WelcomeViewModel

class PageIndicator : LinearLayout {

    /**
     * An observable delegate fires on every assignment, even an unchanged value, so assigning the
     * same count still rebuilds every indicator.
     */
    private val numPagesDelegate = Delegates.observable(0) { _, _, _ -> rebuildIndicators() }
    var numPages: Int by numPagesDelegate

    private val selectedPageDelegate = Delegates.observable(0) { _, _, _ -> updateSelectionState() }
    var selectedPage: Int by selectedPageDelegate

    // Inflates one indicator view per page.
    private fun rebuildIndicators() {
        removeAllViews()
        (0 until numPages).forEach {
            View.inflate(context, R.layout.page_indicator_item, this)
        }
    }

    // Only the indicator of the selected page is enabled.
    private fun updateSelectionState() {
        // For example, with four children and selectedPage = 2, child 2 is enabled and children 0,
        // 1 and 3 are disabled. A value outside 0 to childCount - 1 disables every child.
        forEachChild { i, view -> view.isEnabled = selectedPage == i }
    }

    private inline fun forEachChild(crossinline action: (Int, View) -> Unit) = (0 until childCount).forEach {
        action(it, getChildAt(it))
    }

    private fun setNumPages(viewModel: WelcomeViewModel) {
        if (numPages == 0) numPages = viewModel.visiblePages.size
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_HORIZONTAL
    }
}
