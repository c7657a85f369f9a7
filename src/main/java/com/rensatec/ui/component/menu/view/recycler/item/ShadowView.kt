/*
 * A shadow strip whose height a CoordinatorLayout changes during vertical nested scrolls of a
 * MenuRecyclerView. Its attached Behavior subtracts each consumed scroll delta from the height and
 * clamps the height at zero. Any overflow below zero is kept in offset, so scrolling back first
 * pays that off before the height grows again. reset clears that offset.
 */
package com.rensatec.ui.component.menu.view.recycler.item

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import app.menu.R
import com.rensatec.ui.component.menu.view.recycler.MenuRecyclerView

internal class ShadowView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs),
    CoordinatorLayout.AttachedBehavior {

    init {
        inflate(context, R.layout.shadow_view, this)
    }

    /**
     * Each call builds a new Behavior with offset 0.
     */
    override fun getBehavior(): Behavior = Behavior()

    class Behavior : CoordinatorLayout.Behavior<ShadowView>() {

        // Zero or negative: how far the height would have gone below zero.
        var offset = 0

        override fun onStartNestedScroll(
            coordinatorLayout: CoordinatorLayout,
            child: ShadowView,
            directTargetChild: View,
            target: View,
            nestedScrollAxes: Int,
            type: Int
        ): Boolean = nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(
            coordinatorLayout,
            child,
            directTargetChild,
            target,
            nestedScrollAxes,
            type
        )

        override fun onNestedScroll(
            coordinatorLayout: CoordinatorLayout,
            child: ShadowView,
            target: View,
            dxConsumed: Int,
            dyConsumed: Int,
            dxUnconsumed: Int,
            dyUnconsumed: Int,
            type: Int
        ) {
            super.onNestedScroll(
                coordinatorLayout,
                child,
                target,
                dxConsumed,
                dyConsumed,
                dxUnconsumed,
                dyUnconsumed,
                type
            )

            (child.layoutParams.height - dyConsumed).let { result ->
                val finalOffset = result + offset

                // Example: height 10, offset 0, dy 15 gives result -5, so height 0 and offset -5.
                // Then dy -3 gives result 3 and total -2, so height stays 0 and offset becomes -2.
                // Then dy -4 gives result 4 and total 2, so height becomes 2 and offset 0.
                child.layoutParams.also {
                    if (finalOffset < 0) {
                        it.height = 0
                        offset += result
                    } else {
                        offset = 0
                        it.height = finalOffset
                    }
                }
                // The new height only takes effect on the next layout pass.
                child.requestLayout()
            }
        }

        // Makes the CoordinatorLayout lay this view out after the recycler.
        override fun layoutDependsOn(parent: CoordinatorLayout, child: ShadowView, dependency: View): Boolean =
            super.layoutDependsOn(parent, child, dependency) || dependency is MenuRecyclerView
    }

    /**
     * Clears only the stored overflow; the current height is left as it is.
     */
    fun reset() = with(layoutParams as CoordinatorLayout.LayoutParams) {
        (behavior as Behavior?)?.offset = 0
    }

    val triangleHeight get() = findViewById<View>(R.id.shadow_triangle).height
}
