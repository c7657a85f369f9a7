/*
 * Feeds a RecyclerView from a list of ListItem entries. Each entry's viewType is used directly as
 * the layout to inflate. Every holder created is a CountryViewHolder that receives the listener.
 * setListener must run before the first holder is created, and setItems replaces the whole list
 * and redraws it.
 */
package app.country5

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.country.list.CountryViewHolder
import app.country3.ListItem
import com.rensatec.GEMA.global.R
import app.country.listener.CountryItemListener

class CountryAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Reading this before setListener throws UninitializedPropertyAccessException, so
     * onCreateViewHolder fails until it is set.
     */
    private lateinit var listener: CountryItemListener
    private val items: MutableList<ListItem> = ArrayList()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The returned type is a layout resource id, which onCreateViewHolder inflates as is.
        return items[position].viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Items bound to another holder type are left unbound; a CountryViewHolder assumes a
        // CountryItem.
        when (holder) {
            is CountryViewHolder -> holder.bind(item as ListItem.CountryItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(context)
                .inflate(viewType, parent, false)
        return when (viewType) {
            // Both branches build the same holder, so any layout id gets a CountryViewHolder.
            R.layout.item_country -> CountryViewHolder(context, view, listener)
            else -> CountryViewHolder(context, view, listener)
        }

    }

    fun setItems(items: List<ListItem>) {
        this.items.clear()
        this.items.addAll(items)
        // Every row is rebound, because no per-item change is computed.
        notifyDataSetChanged()
    }

    fun setListener(listener: CountryItemListener) {
        this.listener = listener
    }
}
