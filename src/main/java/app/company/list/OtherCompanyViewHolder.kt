/*
 * Binds the single "use another company" row shown for a guest session; no field of the session is
 * read. The label is resolved for the current user on every bind. A tap calls the callback's
 * onDone and passes no id.
 */
package app.company.list

import android.content.Context
import android.view.View
import android.widget.TextView
import app.callback.Callback
import app.extensions.getCurrentUserValue
import app.strings.AppStrings
import app.ui.holder.BaseViewHolder
import com.rensatec.GEMA.global.R
import session.Session

class OtherCompanyViewHolder(
    context: Context,
    itemView: View,
    private val companyItemListener: Callback
) : BaseViewHolder<Session.GuestSession>(itemView) {

    private val useOtherCompanyView: TextView = itemView.findViewById(R.id.useOtherCompanyTextView)!!

    override fun bind(item: Session.GuestSession) {
        useOtherCompanyView.text = AppStrings.changeCompanyLabel.getCurrentUserValue()
        itemView.setOnClickListener { companyItemListener.onDone() }
        // This tag is constant, unlike the per-session tag set on authenticated rows.
        itemView.tag = "selectOtherCompany"
    }
}
