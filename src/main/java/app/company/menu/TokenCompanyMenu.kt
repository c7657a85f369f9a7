/*
 * Builds a company menu that always offers the token entry for a non-blank company, with no
 * feature flag check. It also overrides the header's reference sub-item with a view-profile entry.
 * The token item and the profile sub-item each carry a TokenProfileMode map, and the two maps
 * agree for the All modes but are opposite for the single modes. For example, TOKEN_ENABLED marks
 * the token "enabled" and the profile "disabled", and PROFILE_ENABLED does the reverse.
 */
package app.company.menu

import app.extensions.getCurrentUserValue
import app.list.items.HeaderSubItem
import app.list.items.IconListItem
import app.list.items.SubtitledListItem
import app.strings.AppStrings
import com.rensatec.GEMA.global.R

class TokenCompanyMenu(
    private var companyName: String,
    private var companyReference: String,
    private var userId: String
): CompanyMenu {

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
     * companyReferenceItem here runs this class's override, so the header's sub-item is the
     * view-profile entry.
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

    override fun menuItems(): List<IconListItem> {
        // The token item is dropped only when both name and reference are empty, which is the same
        // case where companyReferenceItem returns null.
        val tokenItem: IconListItem? = if (companyName.isEmpty() && companyReference.isEmpty()) {
            null
        } else {
            IconListItem(
                1002,
                "token",
                R.drawable.ic_security_token,
                AppStrings.mobileTokenLabel.getCurrentUserValue(), null, false, false,
                mapOf(
                    CompanyMenu.TokenProfileMode.All_ENABLED.value to "enabled",
                    CompanyMenu.TokenProfileMode.All_DISABLED.value to "disabled",
                    CompanyMenu.TokenProfileMode.TOKEN_ENABLED.value to "enabled",
                    CompanyMenu.TokenProfileMode.PROFILE_ENABLED.value to "disabled"
                ),
                false
            )
        }
        return listOfNotNull(
            IconListItem(
                1001,
                "settings",
                R.drawable.ic_settings,
                AppStrings.settingsLabel.getCurrentUserValue(),
                null, false, false, null, false
            ),
            tokenItem,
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
            )
        )
    }

    /**
     * A blank company gives no sub-item. Otherwise the sub-item always has id 1 and the
     * view-profile label, whatever the values of name and code.
     */
    override fun companyReferenceItem(companyName: String, companyCode: String): HeaderSubItem? {
        if (companyName.isEmpty() && companyCode.isEmpty()) return null

        // Under All_ENABLED both the profile and token entries are "enabled"; under All_DISABLED
        // both are "disabled".
        return HeaderSubItem(
            1,
            AppStrings.viewProfileLabel.getCurrentUserValue(),
            mapOf(
                CompanyMenu.TokenProfileMode.All_ENABLED.value to "enabled",
                CompanyMenu.TokenProfileMode.All_DISABLED.value to "disabled",
                CompanyMenu.TokenProfileMode.TOKEN_ENABLED.value to "disabled",
                CompanyMenu.TokenProfileMode.PROFILE_ENABLED.value to "enabled"
            )
        )
    }
}
