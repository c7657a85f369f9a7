package com.rensatec.ui.component.menu.view.recycler.item

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK
import android.widget.Checkable
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import app.list.items.HeaderSubItem as HtmlText
import app.list.items.SubtitledListItem
import app.menu.R
import app.view.accessibility.setAccessibilityActions
import com.rensatec.cellswidgets.CellsCircleInitialsView
import com.rensatec.cellswidgets.CellsTextView
import com.rensatec.ui.component.menu.view.recycler.MenuRecyclerView

/**
 * Header row of the menu that tracks a checked state and slides up and fades out through its
 * CoordinatorLayout Behavior as the menu list scrolls.
 */
internal class HeaderMenuItemView(
    context: Context,
    attrs: AttributeSet,
) : FrameLayout(context, attrs), Checkable {

    companion object {
        private val checkedDrawableStates = intArrayOf(android.R.attr.state_checked)
    }

    private var checked = false
    private var selectable = true

    init {
        inflate(context, R.layout.header_menu_item_view, this)
    }

    override fun isChecked(): Boolean = checked

    override fun setChecked(value: Boolean) {
        // A header whose item is not checkable never reports checked, even when asked to.
        checked = selectable && value
        isSelected = checked
        refreshDrawableState()
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Extra space is reserved so the merged state_checked entry fits into the array built by
        // the superclass.
        val drawableState = super.onCreateDrawableState(extraSpace + checkedDrawableStates.size)

        if (isChecked) {
            mergeDrawableStates(drawableState, checkedDrawableStates)
        }

        return drawableState
    }

    override fun toggle() {
        isChecked = !isChecked
    }

    /**
     * Throws if the layout params are not CoordinatorLayout params or no Behavior is attached;
     * only call this after the view is laid out inside the menu's CoordinatorLayout.
     */
    val space: Int get() = ((layoutParams as CoordinatorLayout.LayoutParams).behavior as Behavior).maxScroll

    /**
     * Updates the header item to reflect the visible configuration and content of [item] for [state].
     *
     * @param[item]   The [SubtitledListItem] to bind.
     * @param[state]  The active style state for the menu.
     */
    fun bind(item: SubtitledListItem, state: String?) {
        // selectable is set first, so the checked state follows this item and not the one bound
        // before it.
        selectable = item.checkable
        isChecked = item.selected

        findViewById<CellsTextView>(R.id.header_title)
            ?.apply { text = item.text }
            ?.applyState(state)

        // Each optional line is hidden when its text is null, otherwise resolved first against the
        // item-level states and then against its own label states.
        bindText(findViewById(R.id.header_subtitle), item.subtitle, state, item.states)
        bindText(findViewById(R.id.header_subheader), item.subHeader, state, item.states)
        bindText(findViewById(R.id.header_third_line), item.thirdLine, state, item.states)

        setAccessibilityActions(ACTION_CLICK.to(item.clickAccessibilityLabel))
        setInitials(item.initials)
    }

    /**
     * Restores the header item to its unscrolled layout position and default visual state.
     */
    fun reset() {
        ((layoutParams as CoordinatorLayout.LayoutParams)
            .behavior as Behavior?)
            ?.scrollOffset = 0

        // Clearing the check also refreshes the drawable state, so a recycled header does not keep
        // a checked background.
        isChecked = false
        translationY = 0F
        alpha = 1F
    }

    /**
     * Updates the circular initials badge in the header.
     *
     * Hides it when [initials] is null or empty.
     */
    fun setInitials(initials: String?) {
        // The initials view is looked up with a non-null type, so the inflated layout must contain
        // header_initials.
        if (initials.isNullOrEmpty()) {
            findViewById<CellsCircleInitialsView>(R.id.header_initials).visibility = View.GONE
        } else {
            findViewById<CellsCircleInitialsView>(R.id.header_initials).visibility = View.VISIBLE
            findViewById<CellsCircleInitialsView>(R.id.header_initials)
                .setInitials(initials)
        }
    }

    /**
     * Updates the subheader line displayed in the header item.
     */
    fun setSubheaderItemText(subheaderText: String?) {
        // A null value clears the line to an empty string but leaves its visibility unchanged.
        findViewById<CellsTextView>(R.id.header_subheader).text = subheaderText ?: ""
    }

    /**
     * Updates the third text line displayed in the header item.
     */
    fun setThirdLineItemText(thirdText: String?) {
        findViewById<CellsTextView>(R.id.header_third_line).text = thirdText ?: ""
    }

    /**
     * Applies message-based visibility and interaction state to a [CellsTextView].
     *
     * Disables interaction for "disabled" and hides the element for "hidden".
     */
    private fun CellsTextView.applyState(messageState: String?) {
        // Unknown or null states fall through to enabled and visible.
        when (messageState) {
            "disabled" -> {
                isEnabled = false
            }

            "hidden" -> {
                isEnabled = false
                visibility = View.GONE
                return
            }

            else -> {
                isEnabled = true
            }
        }
        visibility = View.VISIBLE
    }

    /**
     * Applies label-specific state resolution to a text view.
     *
     * In addition to item-level state, this method uses [labelStates] to derive
     * visibility and interaction for the given text view.
     */
    private fun HeaderMenuItemView.applyItemState(
        view: CellsTextView,
        messageState: String?,
        labelStates: Map<String, String>?,
        itemStates: Map<String, String>?,
    ) {
        // Both maps are keyed by the menu state; a missing map or key yields null, which is
        // treated as the default enabled state.
        val itemState = itemStates?.get(messageState)
        val textState = labelStates?.get(messageState)

        // These branches change the header itself, not view, so a hidden label state hides the
        // whole header item.
        when (itemState) {
            "disabled" -> {
                isEnabled = false
                visibility = View.VISIBLE
            }

            "hidden" -> {
                isEnabled = false
                visibility = View.GONE
                return
            }

            else -> {
                isEnabled = true
                visibility = View.VISIBLE
            }
        }

        view.applyState(textState)
    }

    /**
     * Binds an [HtmlText] to [view] using the active [state] and [itemStates].
     *
     * Hides the text view when no text is provided.
     */
    private fun HeaderMenuItemView.bindText(
        view: CellsTextView?,
        html: HtmlText?,
        state: String?,
        itemStates: Map<String, String>?,
    ) {
        if (html == null) {
            view?.visibility = View.GONE
        } else {
            view?.text = html.text
            view?.let { applyItemState(it, state, html.states, itemStates) }
        }
    }

    /**
     * Scroll logic and animation handling for [HeaderMenuItemView].
     *
     * Manages thresholds to calculate the distances needed to apply translations
     * and transparency effects when the header item is scrolled out of view.
     */
    class Behavior(
        context: Context,
        attrs: AttributeSet,
    ) : CoordinatorLayout.Behavior<HeaderMenuItemView>(context, attrs) {

        /**
         * Accumulated vertical scroll, in pixels, since the last reset; it may go negative while
         * scrolling up.
         */
        var scrollOffset = 0
        private var fadeStart = 0F
        private var fadeEnd = 0F

        var maxScroll = 0
            private set

        init {
            // maxScroll defaults to 0 when the attribute is absent, so the header starts moving as
            // soon as scrolling begins.
            context.obtainStyledAttributes(attrs, R.styleable.HeaderMenuItemView_Behavior)
                .apply { maxScroll = getDimensionPixelSize(R.styleable.HeaderMenuItemView_Behavior_maxScroll, 0) }
                .recycle()
        }

        override fun layoutDependsOn(parent: CoordinatorLayout, child: HeaderMenuItemView, dependency: View) =
            super.layoutDependsOn(parent, child, dependency) || child.updateFadeDistances(dependency)

        override fun onStartNestedScroll(
            coordinatorLayout: CoordinatorLayout,
            child: HeaderMenuItemView,
            directTargetChild: View,
            target: View,
            nestedScrollAxes: Int,
            type: Int,
        ): Boolean {
            // Accepts every vertical nested scroll so that offsets are tracked from the first
            // scroll.
            return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL ||
                    super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type)
        }

        override fun onNestedScroll(
            coordinatorLayout: CoordinatorLayout,
            child: HeaderMenuItemView,
            target: View,
            dxConsumed: Int,
            dyConsumed: Int,
            dxUnconsumed: Int,
            dyUnconsumed: Int,
            type: Int,
        ) {
            // Throws if the nested scroll target is anything other than a MenuRecyclerView.
            val recycler = target as MenuRecyclerView

            super.onNestedScroll(coordinatorLayout, child, recycler, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)

            scrollOffset += dyConsumed

            if ((recycler.isScrollingDown(dyConsumed) && recycler.isPastMaxScroll()) ||
                (recycler.isScrollingUp(dyConsumed) && recycler.isTopSpaceExceeded())
            ) {

                // Example: with maxScroll 100, height 200 and scrollOffset 150, shift is 50; the
                // header moves up 50 px, and the value is capped at its height.
                val shift = (scrollOffset - maxScroll).coerceIn(0, child.height).toFloat()
                val fadeDistance = (shift - fadeStart).coerceAtLeast(0f)

                child.translationY = -shift
                // With height 200, fadeStart is 40 and fadeEnd is 70; a shift of 75 gives 1 -
                // 35/70 = 0.5 alpha. If fadeEnd is still 0, the division yields NaN or infinity,
                // and coerceIn cannot turn NaN into a valid alpha.
                child.alpha = (1 - fadeDistance / fadeEnd).coerceIn(0f, 1f)
                child.requestLayout()
            }
        }

        private fun MenuRecyclerView.isScrollingUp(dy: Int): Boolean = dy < 0
        private fun MenuRecyclerView.isScrollingDown(dy: Int): Boolean = dy > 0

        private fun HeaderMenuItemView.updateFadeDistances(view: View): Boolean {
            return if (view is MenuRecyclerView) {
                // Fading starts after 20% of the header height has scrolled past, and fadeEnd
                // scales the fade over 35% of the height.
                fadeStart = (height * 0.2).toFloat()
                fadeEnd = (height * 0.35).toFloat()
                true
            } else {
                false
            }
        }

        /**
         * Returns `true` while the scroll offset is still below the recycler's top space.
         */
        private fun MenuRecyclerView.isTopSpaceExceeded() = scrollOffset < topSpace

        /**
         * Returns `true` when the scroll offset has exceeded the allowed scroll distance,
         * meaning the header should begin translating upward.
         */
        private fun MenuRecyclerView.isPastMaxScroll() = scrollOffset > maxScroll
    }
}
