/*
 * Turns one stored authenticated session into a row of the company list. The row shows an avatar
 * with initials and a colour, a company title line, and a user-and-country line. The country
 * config comes from the session's own reference, so the suffix and the user label follow that
 * session's country rather than the app's current one. A tap passes the session's uniqueId to the
 * callback's onValue.
 */
package app.company.list

import android.content.Context
import android.view.View
import android.widget.TextView
import app.callback.Callback
import app.country2.CountryConfigs
import app.ui.holder.BaseViewHolder
import com.rensatec.GEMA.global.R
import com.rensatec.gema.global.base.view.AvatarView
import com.rensatec.gema.global.module.change_company.CompanyInitials
import company2.ColorPalette
import session.Session

class CompanyItemViewHolder(
    context: Context,
    itemView: View,
    private val companyItemListener: Callback
) : BaseViewHolder<Session.AuthenticatedSession>(itemView) {

    private val avatarView: AvatarView = itemView.findViewById(R.id.avatarView)!!
    private val companyNameView: TextView = itemView.findViewById(R.id.companyNameTextView)!!
    private val userAndCountryView: TextView = itemView.findViewById(R.id.userAndCountryTextView)!!

    override fun bind(item: Session.AuthenticatedSession) {
        // Each bind looks up the config again, so a recycled row always formats with the country
        // of the session now bound.
        val config = CountryConfigs.forCode(item.reference)

        val companyName = item.companyName
        // With no company name, the title becomes "<suffix>: <companyCode>" and the initials come
        // from the code. For example, suffix "S" and code "123" show "S: 123".
        if (companyName.isEmpty()) {
            val changeCompanyCode = config.suffix
            val companyCode = item.companyCode
            val label = CompanyInitials.initialsFromCode(companyCode)
            avatarView.setText(label)

            companyNameView.text = "$changeCompanyCode: $companyCode"
        } else {
            val label = CompanyInitials.initialsFromName(companyName)
            avatarView.setText(label)

            companyNameView.text = companyName
        }
        // The colour depends only on the session's mode, whichever label branch ran above.
        avatarView.setColor(ColorPalette.colorFor(item.mode))

        userAndCountryView.text = config.formatUserLabel(item.userId, item.country)

        // The tag is "selectedUser" joined to the session's meltatecTag, so each row carries its
        // own tag.
        itemView.tag = "selectedUser" + item.meltatecTag

        // The listener is replaced on every bind, so a recycled row reports the id of the session
        // bound to it last.
        itemView.setOnClickListener { companyItemListener.onValue(item.uniqueId) }
    }
}
