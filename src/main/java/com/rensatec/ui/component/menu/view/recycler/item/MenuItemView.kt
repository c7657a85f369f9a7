/*
 * A checkable menu row that shows an IconListItem's icon, text and click label, and a featured
 * badge. It also enables, disables or hides itself from the item's states map for the given state.
 * The checked flag only holds when the bound item is checkable, and a checked view adds
 * state_checked to its drawable state. Its layout is inflated in onFinishInflate only when XML
 * gave it no children.
 */
package com.rensatec.ui.component.menu.view.recycler.item

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK
import android.widget.Button
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout
import app.list.items.IconListItem
import app.menu.R
import app.view.accessibility.setAccessibilityActions
import com.rensatec.cellswidgets.CellsImageView
import com.rensatec.cellswidgets.CellsTextView
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * A UI component that represents a menu item.
 */
class MenuItemView constructor(
    context: Context,
    set: AttributeSet?
) : ConstraintLayout(context, set), Checkable {

    companion object {
        /**
         * Added to the drawable state in onCreateDrawableState while the view is checked.
         */
        private val checkedDrawableStates = intArrayOf(android.R.attr.state_checked)
    }

    private var checked: Boolean = false
    /**
     * Set only by bind; setChecked reads its checkable flag, so checking does nothing while this
     * is null.
     */
    var item: IconListItem? = null
        private set

    /**
     * Every assignment updates the featured badge's visibility. The initial false does not touch
     * any view, so nothing is looked up before the children exist.
     */
    private var isFeatured by FeaturedVisibilityDelegate(false, this)


    init {
        applyAttributes(context, set)
    }

    /**
     * Accessibility services treat the row as a button.
     */
    override fun getAccessibilityClassName(): CharSequence = Button::class.java.name

    /**
     * Binds an [IconListItem] to this view.
     *
     * Updates the UI components (icon, title) and applies
     * visibility based on the current [state] configuration.
     *
     * @param item The [IconListItem] containing the data to bind.
     * @param state The string state used to determine visibility logic.
     */
    fun bind(item: IconListItem, state: String?) {
        // Must be stored before isChecked is set below, or setChecked would test the checkable
        // flag of the item bound before.
        this.item = item
        setAccessibilityActions(ACTION_CLICK.to(item.clickAccessibilityLabel))
        isChecked = item.selected

        findViewById<CellsImageView>(R.id.menu_item_icon).setImageResource(item.iconResId)
        findViewById<CellsTextView>(R.id.menu_item_text).apply {
            text = item.text
            contentDescription = item.clickAccessibilityLabel
        }


        isFeatured = item.featured

        // A null state, a null map or a missing key falls to the else branch. For example, states
        // {"guest" to "hidden"} with state "guest" hides the row.
        when (item.states?.get(state)) {
            "disabled" -> {
                findViewById<CellsTextView>(R.id.menu_item_text).isEnabled = false
                isEnabled = false
            }

            "hidden" -> {
                findViewById<CellsTextView>(R.id.menu_item_text).isEnabled = false
                isEnabled = false
                visibility = View.GONE
                // Returns before the final line, so a hidden row stays GONE.
                return
            }

            else -> {
                findViewById<CellsTextView>(R.id.menu_item_text).isEnabled = true
                isEnabled = true
            }
        }
        // A recycled view may have been hidden by an earlier bind, so visibility is restored for
        // every row that is not hidden.
        visibility = View.VISIBLE
    }

    override fun isChecked(): Boolean = checked

    override fun setChecked(value: Boolean) {
        // For example, toggle on an item with checkable false leaves the view unchecked.
        checked = item?.checkable == true && value
        isSelected = checked
        refreshDrawableState()
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Reserves room for the extra state so mergeDrawableStates can write it into the array.
        val drawableState = super.onCreateDrawableState(extraSpace + checkedDrawableStates.size)

        if (isChecked) {
            mergeDrawableStates(drawableState, checkedDrawableStates)
        }

        return drawableState
    }

    override fun toggle() {
        isChecked = !isChecked
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Skips inflation when children came from XML, so they are not duplicated.
        if (childCount == 0) {
            inflate(context, R.layout.menu_item_view, this)
        }
    }

    private class FeaturedVisibilityDelegate(
        initialValue: Boolean,
        private val view: MenuItemView
    ) : ObservableProperty<Boolean>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            view.findViewById<CellsImageView>(R.id.menu_item_featured_icon).visibility =
                if (newValue) View.VISIBLE else View.GONE
        }
    }

    private fun applyAttributes(
        context: Context,
        set: AttributeSet?,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
    ) {
        if (set == null)
            return

        context.obtainStyledAttributes(set, R.styleable.MenuItem, defStyleAttr, defStyleRes).apply {
            recycle()
        }
    }


}
