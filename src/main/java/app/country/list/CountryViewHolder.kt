/*
 * Binds one country row of a list: it shows the flag and description, and it shows the
 * current-country label with the darker text colour only when the item is both visible and
 * enabled. A tap reports the item's country code to the listener. The three views are looked up
 * once, at construction, and are reused on every bind.
 */
package app.country.list

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.country2.CountryConfigs
import app.country3.ListItem
import app.country.listener.CountryItemListener
import app.extensions.getCurrentUserValue
import app.strings.AppStrings
import app.ui.holder.BaseViewHolder
import com.rensatec.GEMA.global.R

internal class CountryViewHolder(
    private val context: Context,
    itemView: View,
    private val listener: CountryItemListener
) : BaseViewHolder<ListItem.CountryItem>(itemView) {

    /**
     * Each lookup throws at construction if the layout lacks that id, so a missing view fails here
     * rather than inside bind.
     */
    private val flagView: ImageView = itemView.findViewById(R.id.flagImageView)!!
    private val countryView: TextView = itemView.findViewById(R.id.countryTextView)!!
    private val currentCountryView: TextView = itemView.findViewById(R.id.currentCountryTextView)!!

    override fun bind(item: ListItem.CountryItem) {
        // When flag is null, the image view is not touched and keeps whatever drawable it already
        // holds.
        item.flag?.let { id -> flagView.setImageDrawable(ContextCompat.getDrawable(context, id)) }
        countryView.text = item.description
        currentCountryView.text = getCurrentUserValue(AppStrings.currentCountryLabel)
        if (item.visible && item.enabled) {
            countryView.setTextColor(ContextCompat.getColor(context, R.color.BBVA_600))
            currentCountryView.visibility = View.VISIBLE
        } else {
            countryView.setTextColor(ContextCompat.getColor(context, R.color.BBVA_Medium_Blue))
            currentCountryView.visibility = View.GONE
        }
        // The tag is "countryButton" followed by the name that CountryConfigs returns for the
        // item's code.
        itemView.tag = countryButtonTag(item)
        // Each bind replaces the previous click listener, so a reused row reports the code of the
        // item it last bound.
        itemView.setOnClickListener { listener.onCountrySelected(item.countryCode) }
    }

    private fun countryButtonTag(item: ListItem.CountryItem): String =
        "countryButton" + CountryConfigs.forCode(item.countryCode).countryName

}
