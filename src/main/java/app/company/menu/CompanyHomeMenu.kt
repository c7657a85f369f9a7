/*
 * Supplies the content of the company home list: a header built from the company name, reference
 * and user id through the CompanyMenu default helpers, three fixed menu entries, and a separate
 * enter entry. Labels are looked up each time a method runs rather than stored, and every item
 * carries a numeric id and a string key.
 */
package app.company.menu

import app.extensions.getCurrentUserValue
import app.list.items.IconListItem
import app.list.items.SubtitledListItem
import app.strings.AppStrings
import com.rensatec.GEMA.global.R

internal class CompanyHomeMenu (
    private var companyName: String,
    private var companyReference: String,
    private var userId: String
) : CompanyMenu {

    /**
     * The title uses the company name, else the country name plus reference (empty name, reference
     * "X1" gives "<country>: X1"); the user-status and change-company subitems are null when both
     * inputs they check are empty.
     */
    override fun headerItem(): SubtitledListItem {
        return SubtitledListItem(
            1000,
            "header",
            companyTitle(companyName, companyReference),
            companyReferenceItem(companyName, companyReference),
            null,
            false,
            false,
            null,
            userStatusItem(userId, companyReference),
            companyDetailItem(companyName, companyReference),
        )
    }

    override fun menuItems(): List<IconListItem> {
        return listOf(
            IconListItem(
                1001,
                "settings",
                R.drawable.ic_settings,
                AppStrings.settingsLabel.getCurrentUserValue(),
                null,
                false,
                false,
                null,
                false
            ),
            IconListItem(
                1003,
                "help",
                R.drawable.ic_help,
                AppStrings.helpLabel.getCurrentUserValue(),
                null,
                false,
                false,
                null,
                false
            ),
            IconListItem(
                1004,
                "about",
                R.drawable.ic_info,
                AppStrings.aboutAppLabel.getCurrentUserValue(),
                null,
                false,
                false,
                null,
                false
            )
        )
    }

    /**
     * The enter entry takes id 1100, outside the 1001–1004 range used by menuItems, and is
     * returned apart from that list.
     */
    override fun enterItem(): IconListItem {
        return IconListItem(
            1100,
            "enter",
            R.drawable.ic_get_out,
            AppStrings.loginLabel.getCurrentUserValue(),
            null,
            false,
            false,
            null,
            false
        )
    }
}
