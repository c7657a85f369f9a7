/*
 * Shows IconListItem entries as MenuItemView rows in a RecyclerView, applies the given horizontal
 * padding to each row, and tracks one selected row. Clicks go through the view holder, which
 * selects checkable rows that are not yet checked and then calls onItemClickListener. selectItem
 * and setItemChecked change item flags and redraw only the affected rows.
 */
package app.menu2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.list.items.IconListItem
import app.menu.MenuResources
import com.rensatec.ui.component.menu.view.recycler.item.MenuItemView

class MenuAdapter(
    private var leftPadding: Int,
    private var rightPadding: Int,
    var data: List<IconListItem>,
    var itemTag: String?
) : RecyclerView.Adapter<MenuAdapter.MenuItemViewHolder>() {

    var onItemClickListener: ((IconListItem) -> Unit)? = null

    /**
     * Index of the currently selected row, or -1 when none is selected; only selectItem changes
     * it.
     */
    private var selectedPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuItemViewHolder {
        // The view is inflated and bound from data[viewType], and onBindViewHolder then binds the
        // item at the actual position.
        val menuItemView = createMenuItemView(parent, data[viewType])
        return MenuItemViewHolder(menuItemView)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: MenuItemViewHolder, position: Int) {

        val item = data[position]

        val menuItemView = holder.itemView as MenuItemView
        // Padding is reset only when it differs, and the top and bottom padding from the layout
        // are kept.
        if (leftPadding != menuItemView.paddingLeft || rightPadding != menuItemView.paddingRight) {
            menuItemView.setPadding(
                leftPadding, menuItemView.paddingTop, rightPadding,
                menuItemView.paddingBottom
            )
        }

        menuItemView.bind(item, itemTag)

    }

    fun selectItem(position: Int) {
        val previousSelectedPosition = selectedPosition
        if (previousSelectedPosition >= 0) {
            notifyItemChanged(previousSelectedPosition)
        }
        // Every item is reset so that only the one at position is selected. Example: with row 2
        // selected, selectItem(5) redraws row 2, flags only item 5 and redraws row 5, while
        // selectItem(-1) clears all flags.
        data.forEachIndexed { index, item ->
            item.selected = index == position
        }
        selectedPosition = position
        if (position >= 0) {
            notifyItemChanged(position)
        }
    }

    fun setItemChecked(id: Int, isChecked: Boolean) {
        data.firstOrNull { it.id == id }?.let {
            it.featured = isChecked
            // When no item matches id, nothing happens; otherwise the row at indexOf of the match
            // is redrawn.
            notifyItemChanged(data.indexOf(it))
        }
    }

    private fun createMenuItemView(container: ViewGroup, item: IconListItem): MenuItemView {
        val layoutRes = MenuResources.menuItemLayout
        val menuItemView =
            LayoutInflater.from(container.context).inflate(layoutRes, container, false) as
                    MenuItemView
        menuItemView.setPadding(
            leftPadding,
            menuItemView.paddingTop,
            rightPadding,
            menuItemView.paddingBottom
        )
        menuItemView.bind(item, itemTag)

        return menuItemView
    }

    inner class MenuItemViewHolder(itemView: MenuItemView) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener { handleItemClick(this@MenuItemViewHolder, this@MenuAdapter, it) }
        }

        private fun handleItemClick(
            holder: MenuItemViewHolder,
            adapter: MenuAdapter,
            it: View?
        ) {
            val menuView = it as MenuItemView
            val item = menuView.item
            // adapterPosition is NO_POSITION while the holder is not tied to a row, and in that
            // case the click is ignored.
            val position = holder.adapterPosition
            if (item != null && position != RecyclerView.NO_POSITION) {
                if (item.checkable && !menuView.isChecked) {
                    adapter.selectItem(position)
                }
                adapter.onItemClickListener?.invoke(item)
            }
        }
    }
}
