/*
 * Shows sessions in a RecyclerView: authenticated sessions use the company row layout, and all
 * others use the other-company row. The layout resource id doubles as the view type, so
 * onCreateViewHolder inflates it directly and picks the matching holder, and onBindViewHolder
 * casts each item to the session kind that holder binds.
 */
package app.company

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.callback.Callback
import app.company.list.CompanyItemViewHolder
import app.company.list.OtherCompanyViewHolder
import com.rensatec.GEMA.global.R
import session.Session

class CompanyListAdapter(
    private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<Session>()
    /**
     * Handed to every holder that is created, so setListener must run before the first row is
     * built, or reading this lateinit property throws.
     */
    private lateinit var listener : Callback

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) =
        if (items[position] is Session.AuthenticatedSession)
            R.layout.item_company
        else R.layout.item_use_other_company

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is CompanyItemViewHolder -> holder.bind(item as Session.AuthenticatedSession)
            is OtherCompanyViewHolder -> holder.bind(item as Session.GuestSession)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(viewType, parent, false)
        return when (viewType) {
            R.layout.item_company -> CompanyItemViewHolder(context, view, listener)
            R.layout.item_use_other_company -> OtherCompanyViewHolder(context, view, listener)
            else -> CompanyItemViewHolder(context, view, listener)
        }
    }

    fun setItems(items: List<Session>) {
        // Clearing first makes the adapter hold exactly the given sessions, and
        // notifyDataSetChanged then redraws every row.
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun setListener(listener: Callback) {
        this.listener = listener
    }
}
