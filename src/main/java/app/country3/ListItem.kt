/*
 * Models rows of a country list, where each subtype passes the layout resource it is drawn with as
 * its view type.
 */
package app.country3

import com.rensatec.GEMA.global.R

sealed class ListItem private constructor(var viewType: Int) {

    class CountryItem(val countryCode: String,
                      val flag: Int?,
                      val description: String,
                      val enabled: Boolean,
                      val visible: Boolean
    )
        : ListItem(R.layout.item_country)
}
