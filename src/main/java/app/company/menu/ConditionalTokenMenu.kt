/*
 * Builds a cached-company menu where the token entry also depends on a feature flag. The header
 * logic matches the other cached menus: the title comes from the name or the suffixed code, and a
 * change-enterprise sub-item appears when either string is non-empty.
 * FeatureFlags.isTokenEnabled() is read on each menuItems call, so a flag change shows up the next
 * time the list is built, while the header ignores the flag.
 */
package app.company.menu

import app.country2.CountryConfigs
import app.extensions.getCurrentUserValue
import app.list.items.HeaderSubItem
import app.list.items.IconListItem
import app.list.items.SubtitledListItem
import app.strings.AppStrings
import com.rensatec.GEMA.global.R
import com.rensatec.gema.global.FeatureFlags

class ConditionalTokenMenu(private var companyName: String, private var companyReference: String) : CompanyMenu {
    /**
     * The header's sub-item ignores the feature flag, so it can appear even when the token entry
     * is hidden.
     */
    override fun headerItem(): SubtitledListItem {
        return SubtitledListItem(
            1000,
            "header",
            buildCompanyTitle(companyName, companyReference),
            missingFieldsItem(companyName, companyReference),
            null, false, false, null, null, null
        )
    }

    override fun enterItem(): IconListItem {
        return IconListItem(
            1100,
            "enter",
            R.drawable.ic_get_out,
            AppStrings.loginLabel.getCurrentUserValue(),
            null, false, false, null, false
        )
    }

    override fun menuItems(): List<IconListItem> {
        // Both conditions must hold. With the flag off, name "X" gives three items. With the flag
        // on and both strings empty, it also gives three. With the flag on and reference "9", it
        // gives four.
        val tokenItem: IconListItem? =
            if (FeatureFlags.isTokenEnabled() && !(companyName.isEmpty() && companyReference.isEmpty())) {
                IconListItem(
                    1002,
                    "token",
                    R.drawable.ic_security_token,
                    AppStrings.mobileTokenLabel.getCurrentUserValue(),
                    null, false, false, userStatuses, false
                )
            } else {
                null
            }

        // Order is settings, token, help, about. A null token is dropped, and the other three
        // items keep their relative order.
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
     * Returns null only when both strings are empty. Otherwise it returns the change-enterprise
     * sub-item with id 1.
     */
    fun missingFieldsItem(companyName: String, companyCode: String): HeaderSubItem? {
        if (companyName.isNotEmpty() || companyCode.isNotEmpty()) {
            return HeaderSubItem(
                1,
                AppStrings.changeEnterpriseLabel.getCurrentUserValue(),
                null
            )
        }
        return null
    }

    /**
     * For example, name "" and code "5" with the current suffix "S" give "S: 5". A non-empty name
     * is returned unchanged.
     */
    fun buildCompanyTitle(companyName: String, companyCode: String): String {
        var value = companyName

        if (value.isEmpty()) {
            when (companyCode.isEmpty()) {
                true -> value = ""
                false -> {
                    val changeCompanyCode = CountryConfigs.current().suffix
                    value = "$changeCompanyCode: $companyCode"
                }
            }
        }
        return value
    }

    /**
     * Fixed map of user-state keys to "enabled" or "disabled". It is attached to the token item
     * whenever that item is built.
     */
    private val userStatuses = mapOf(
        "no-user" to "disabled",
        "cached-user" to "enabled"
    )
}
