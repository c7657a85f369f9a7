/*
 * Row of up to three tappable options inflated from a layout. setItems hides every option, then
 * fills the first three slots from the list with an icon, text, and a visibility and alpha chosen
 * by state, and wires each slot's click to onOptionClicked. That handler forwards the item's type
 * to the action set by setOnClickAction only when the item is enabled. Items beyond the third are
 * ignored.
 */
package com.rensatec.gema.global.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.rensatec.GEMA.global.R
import app.ui.row.UiButtonRowItem

class ButtonRowView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defaultStyleAttribute: Int = 0
) : LinearLayout(context, attributeSet, defaultStyleAttribute) {

    private var optionViews: Array<TextView>

    init {
        LayoutInflater.from(context).inflate(R.layout.view_button_row, this, true)
        // The order here fixes which list index each TextView shows.
        optionViews = arrayOf<TextView>(
            findViewById(R.id.option1TextView)!!,
            findViewById(R.id.option2TextView)!!,
            findViewById(R.id.option3TextView)!!
        )
    }

    private var clickAction: ((UiButtonRowItem.ItemType) -> Unit)?= null

    private fun hideAllOptions() {
        optionViews.forEach { it.visibility = View.GONE }
    }

    /**
     * Checks the state captured when setItems ran, so a disabled item's tap is ignored; with no
     * action set, the tap does nothing.
     */
    private fun onOptionClicked(item: UiButtonRowItem, button: ButtonRowView, view: View) {
        if (item.state == UiButtonRowItem.ItemState.ENABLED) {
            button.clickAction?.invoke(item.type)
        }
    }

    fun setItems(items: ArrayList<UiButtonRowItem>) {
        val isEmpty = items.isEmpty()
        // Hiding first keeps slots without a matching item gone; for example, two items leave the
        // third option hidden.
        hideAllOptions()
        if (!isEmpty)
            items.forEachIndexed { index, item ->
                // Only the first three items have a view to show them
                if (index < 3) {
                    optionViews[index].setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, item.iconResId), null, null)
                    optionViews[index].text = item.text
                    when (item.state) {
                        UiButtonRowItem.ItemState.DISABLED -> {
                            optionViews[index].visibility = View.VISIBLE
                            // Disabled items stay shown and clickable but are dimmed to 40%
                            // opacity; their taps are dropped in onOptionClicked.
                            optionViews[index].alpha = 0.4f
                        }
                        UiButtonRowItem.ItemState.ENABLED -> {
                            optionViews[index].visibility = View.VISIBLE
                            optionViews[index].alpha = 1f
                        }
                        UiButtonRowItem.ItemState.GONE -> {
                            optionViews[index].visibility = View.GONE
                        }
                    }
                    optionViews[index].setOnClickListener{this.onOptionClicked(item, this, it)}
                    optionViews[index].tag = item.type
                }
            }
    }

    fun setOnClickAction(action: (UiButtonRowItem.ItemType) -> Unit) {
        clickAction = action
    }
}
