/*
 * Shows a list of SessionInfo entries in a RecyclerView, each inflated from the same company
 * layout and bound by a CompanyViewHolder. setListener must run before the first holder is
 * created, because onCreateViewHolder reads the lateinit listener and throws if it is unset.
 * setItems swaps the whole list and redraws every row.
 */
package brabetor

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.companies.CompanyViewHolder
import com.rensatec.GEMA.global.R
import app.companies.CompanyDeleteListener
import app.session2.SessionInfo

class CompanyAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every view holder gets this same listener instance.
     */
    private lateinit var listener: CompanyDeleteListener

    private val items = mutableListOf<SessionInfo>()

    /**
     * The layout resource id serves as the view type, so onCreateViewHolder can inflate it
     * directly.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.item_company_managed
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (holder is CompanyViewHolder) {
            // Every item is cast to ActiveSession, so any other SessionInfo subtype in the list
            // makes binding throw.
            holder.bind(item as SessionInfo.ActiveSession)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(viewType, parent, false)

        return if (viewType == R.layout.item_company_managed) {
            CompanyViewHolder(context, view, listener)
        } else {
            CompanyViewHolder(context, view, listener)
        }
    }

    /**
     * Items are copied into the adapter's own list, so later changes to the caller's list show
     * only after another setItems call.
     */
    fun setItems(items: List<SessionInfo>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun setListener(listener: CompanyDeleteListener) {
        this.listener = listener
    }
}
