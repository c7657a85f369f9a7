/*
 * Builds a company menu with the full header used by DefaultCompanyMenu and a token entry that
 * depends on a feature flag. The header's reference sub-item comes from CompanyMenu's own
 * companyReferenceItem, since this class does not override it. The token entry carries a map from
 * CompanyMenu.TokenProfileMode values to "enabled" or "disabled".
 */
package app.company.menu

import app.extensions.getCurrentUserValue
import app.list.items.IconListItem
import app.list.items.SubtitledListItem
import app.strings.AppStrings
import com.rensatec.GEMA.global.R
import com.rensatec.gema.global.FeatureFlags

class FeatureTokenCompanyMenu(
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
     * userStatusItem is the only place userId is used. The header is built the same way whether or
     * not the feature flag is set.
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
        // The token item needs the flag on and at least one of name or reference non-empty.
        // Otherwise listOfNotNull drops it and three items remain.
        val tokenItem: IconListItem? =
            if (FeatureFlags.isTokenEnabled() && !(companyName.isEmpty() && companyReference.isEmpty())) {
                // In this map the token is "enabled" under All_ENABLED and TOKEN_ENABLED, and
                // "disabled" under All_DISABLED and PROFILE_ENABLED.
                IconListItem(
                    1002,
                    "token",
                    R.drawable.ic_security_token,
                    AppStrings.mobileTokenLabel.getCurrentUserValue(),
                    null, false, false,
                    mapOf(
                        CompanyMenu.TokenProfileMode.All_ENABLED.value to "enabled",
                        CompanyMenu.TokenProfileMode.All_DISABLED.value to "disabled",
                        CompanyMenu.TokenProfileMode.TOKEN_ENABLED.value to "enabled",
                        CompanyMenu.TokenProfileMode.PROFILE_ENABLED.value to "disabled"
                    ),
                    false
                )
            } else {
                null
            }

        // Order is settings, token, help, about, with ids 1001, 1002, 1003, 1004 following that
        // order.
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
}
