/*
 * A vertical list with no item animator and a linear layout, which can push its first item down by
 * a settable gap. Setting topSpace swaps in one TopSpaceDecoration that adds the gap above adapter
 * position 0 only. scrollToTop stops any scroll, then jumps to the start.
 */
package com.rensatec.ui.component.menu.view.recycler

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.menu2.MenuAdapter
import kotlin.properties.Delegates

class MenuRecyclerView(context: Context, attrs: AttributeSet) :
    RecyclerView(context, attrs) {

    // Replaces the top-space decoration whenever the value changes
    var topSpace: Int by Delegates.observable(0) {
        // Removing old instances first keeps gaps from stacking, so setting 24 twice still gives
        // 24 pixels.
        _, _, value ->
        findDecorationsOfType(TopSpaceDecoration::class.java).forEach {
            removeItemDecoration(it)
        }
        addItemDecoration(TopSpaceDecoration(value))
    }

    init {
        // With no animator, item changes redraw at once.
        itemAnimator = null
        layoutManager = LinearLayoutManager(context)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : ItemDecoration> findDecorationsOfType(c: Class<T>) = 0.until(itemDecorationCount)
        .asSequence()
        .map { getItemDecorationAt(it) }
        .filter { c.isInstance(it) }
        .map { it as T }
        .toList()

    fun scrollToTop() {
        // Halts any fling so it cannot carry the list away after the jump.
        stopScroll()
        (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
    }

    /**
     * Fails when the adapter is absent or of another type.
     */
    override fun getAdapter() = super.getAdapter() as MenuAdapter

    private class TopSpaceDecoration(private val space: Int) : ItemDecoration() {
        override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // Removed views report no position, so they never get the gap.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top += space
            }
        }
    }
}
