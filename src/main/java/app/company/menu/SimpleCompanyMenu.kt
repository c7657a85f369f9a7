/*
 * Builds a plain company menu with no token entry. The header shows the company name, or the
 * current country's suffix joined to the code, and adds a change-enterprise sub-item whenever
 * either constructor string is non-empty. The settings, help and about items are built again on
 * every call, using labels resolved for the current user.
 */
package app.company.menu

import app.country2.CountryConfigs
import app.extensions.getCurrentUserValue
import app.list.items.HeaderSubItem
import app.list.items.IconListItem
import app.list.items.SubtitledListItem
import app.strings.AppStrings
import com.rensatec.GEMA.global.R

class SimpleCompanyMenu(
    private var companyName: String,
    private var companyReference: String
) : CompanyMenu {
    /**
     * Title and sub-item both come from the same two fields, so a blank name and reference give
     * the title "" and no sub-item.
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
     * The result is fixed at three items, whatever the constructor values are.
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
     * For example, name "" and code "4" still return the sub-item; only "" and "" return null.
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
     * When the name is empty and the code is not, the suffix is read from CountryConfigs.current()
     * at call time. For example, with suffix "S" and code "4" the title is "S: 4".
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
     * Maps "no-user" to "disabled" and "cached-user" to "enabled".
     */
    private val userStatuses = mapOf(
        "no-user" to "disabled",
        "cached-user" to "enabled"
    )
}
