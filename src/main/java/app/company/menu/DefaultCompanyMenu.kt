/*
 * Builds a company menu whose header is richer than in the cached menus. Alongside the title and
 * reference sub-item, it fills the last two header positions with a user status item built from
 * userId and the reference, and a company detail item. All four header parts come from
 * companyTitle, companyReferenceItem, userStatusItem and companyDetailItem, which this class calls
 * but does not override. The list has no token entry.
 */
package app.company.menu

import app.extensions.getCurrentUserValue
import app.list.items.IconListItem
import app.list.items.SubtitledListItem
import app.strings.AppStrings
import com.rensatec.GEMA.global.R

class DefaultCompanyMenu(
    private var companyName: String,
    private var companyReference: String,
    private var userId: String,
) : CompanyMenu {

    override fun enterItem(): IconListItem {
        return IconListItem(
            1100,
            "enter",
            R.drawable.ic_get_out,
            AppStrings.loginLabel.getCurrentUserValue(),
            null, false, false, null, false
        )
    }

    /**
     * userId is read only here, in the userStatusItem call.
     */
    override fun headerItem(): SubtitledListItem {
        return SubtitledListItem(
            1000,
            "header",
            companyTitle(companyName, companyReference),
            companyReferenceItem(companyName, companyReference),
            null, false, false, null,
            userStatusItem(userId, companyReference),
            companyDetailItem(companyName, companyReference)
        )
    }

    /**
     * Always exactly three items: settings, help and about.
     */
    override fun menuItems(): List<IconListItem> {
        return listOf(
            IconListItem(
                1001,
                "settings",
                R.drawable.ic_settings,
                AppStrings.settingsLabel.getCurrentUserValue(),
                null, false, false, null, false
            ),
            IconListItem(
                1003,
                "help",
                R.drawable.ic_help,
                AppStrings.helpLabel.getCurrentUserValue(),
                null, false, false, null, false
            ),
            IconListItem(
                1004,
                "about",
                R.drawable.ic_info,
                AppStrings.aboutAppLabel.getCurrentUserValue(),
                null, false, false, null, false
            ),
        )
    }
}
