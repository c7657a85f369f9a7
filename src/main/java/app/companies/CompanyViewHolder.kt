/*
 * Binds one ActiveSession to a company-list row. The views are looked up once when the holder is
 * built, and bind fills them from the session together with the CountryConfigs entry for its
 * branch, which supplies the label suffix and the user-and-country text. Delete taps go to the
 * listener with the session's uniqueId.
 */
package app.companies

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.country2.CountryConfigs
import app.ui.holder.BaseViewHolder
import com.rensatec.GEMA.global.R
import com.rensatec.gema.global.base.view.AvatarView
import com.rensatec.gema.global.module.change_company.CompanyInitials
import app.session2.SessionInfo.ActiveSession
import company2.ColorPalette

class CompanyViewHolder(context: Context,itemView:View,private val companyItemListener: CompanyDeleteListener) : BaseViewHolder<ActiveSession>(itemView) {

    private val avatarView: AvatarView = itemView.findViewById(R.id.avatarView)!!
    private val companyNameTextView: TextView = itemView.findViewById(R.id.companyNameTextView)!!
    private val userAndCountryTextView: TextView = itemView.findViewById(R.id.userAndCountryTextView)!!
    private val deleteView: ImageView = itemView.findViewById(R.id.deleteView)!!
    private val separatorView: View = itemView.findViewById(R.id.separatorView)!!

    override fun bind(item: ActiveSession) {
        val brand = CountryConfigs.forCode(item.branch)
        // Without a company name the row falls back to the company code for both the initials and
        // the title, so a code ACME01 shows as the brand suffix, a colon and ACME01.
        if (item.companyName.isEmpty()) {
            val topLabel = brand.suffix
            avatarView.text = CompanyInitials.initialsFromCode(item.companyCode)
            companyNameTextView.text = "$topLabel: ${item.companyCode}"
        } else {
            avatarView.text = CompanyInitials.initialsFromName(item.companyName)
            companyNameTextView.text = item.companyName
        }
        when (item.isActive) { true -> separatorView.visibility = View.GONE; else -> {} }
        // The avatar colour comes from the session level, not from the company.
        avatarView.setColor(ColorPalette.colorFor(item.level))
        userAndCountryTextView.text = brand.formatUserLabel(item.userId, item.country)
        // The tag gives each row a stable per-user identifier for MeltaTec.
        itemView.tag = "managedUser${item.meltatecTag}"
        deleteView.setOnClickListener { companyItemListener.onCompanyDelete(item.uniqueId) }
    }

}
