/*
 * Builds a company menu for a cached company: a header, an enter item, and a fixed settings, help
 * and about list. The header's title and optional sub-item both come from the two constructor
 * strings, through buildCompanyTitle and missingFieldsItem. Every label is read through
 * getCurrentUserValue at call time, so each call returns new items in the current user's strings.
 */
package app.company.menu

import app.country2.CountryConfigs
import app.extensions.getCurrentUserValue
import app.list.items.HeaderSubItem
import app.list.items.IconListItem
import app.list.items.SubtitledListItem
import app.strings.AppStrings
import com.rensatec.GEMA.global.R

class CachedUserCompanyMenu(
    private var companyName: String,
    private var companyReference: String
) : CompanyMenu {
    /**
     * The header has id 1000. Its last three arguments are null, so only the title and the
     * sub-item are filled.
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

    /**
     * The list always has exactly three items. Id 1002, which the token menus use for their token
     * entry, is not part of this list.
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
            )
        )
    }

    /**
     * Returns the change-enterprise sub-item when at least one of name or code is non-empty. It
     * returns null only when both are empty, so a blank cache gives a header without a sub-item.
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
     * A non-empty name is returned as it is. An empty name with a code gives "<suffix>: <code>",
     * using the suffix of CountryConfigs.current(); for example, name "" and code "77" yield "S:
     * 77" when the suffix is "S". Both empty give "".
     */
    fun buildCompanyTitle(companyName: String, companyCode: String): String {
        var value = companyName

        if (value.isEmpty()) {
            when (companyCode.isEmpty()) {
                true -> value = ""
                false -> {
                    val config = CountryConfigs.current()
                    val changeCompanyCode = config.suffix
                    value = "$changeCompanyCode: $companyCode"
                }
            }
        }
        return value
    }

    private val userStatuses = mapOf(
        "no-user" to "disabled",
        "cached-user" to "enabled"
    )
}
