/*
 * Builds a cached-company menu whose list can also hold a mobile-token entry. The header comes
 * from buildCompanyTitle and missingFieldsItem, applied to the constructor strings. The token
 * entry depends on the same emptiness test that missingFieldsItem uses, so the header sub-item and
 * the token entry appear or disappear together. Labels are resolved per call in the current user's
 * strings.
 */
package app.company.menu

import app.country2.CountryConfigs
import app.extensions.getCurrentUserValue
import app.list.items.HeaderSubItem
import app.list.items.IconListItem
import app.list.items.SubtitledListItem
import app.strings.AppStrings
import com.rensatec.GEMA.global.R

class CachedUserTokenMenu(private var companyName: String, private var companyReference: String) : CompanyMenu {
    override fun headerItem(): SubtitledListItem {
        return SubtitledListItem(
            1000,
            "header",
            buildCompanyTitle(companyName, companyReference),
            missingFieldsItem(companyName, companyReference),
            null, false, false, null, null, null
        )
    }

    /**
     * The enter item uses id 1100, outside the 1000–1004 range of the header and list items.
     */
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
        // The token item is null only when both name and reference are empty. For example, name ""
        // and reference "9" still produce it.
        val tokenItem: IconListItem? = if (companyName.isEmpty() && companyReference.isEmpty()) {
            null
        } else {
            // The item carries userStatuses. That map is declared at the end of the class but is
            // initialised during construction, so it is set before any method can run.
            IconListItem(
                1002,
                "token",
                R.drawable.ic_security_token,
                AppStrings.mobileTokenLabel.getCurrentUserValue(),
                null, false, false, userStatuses, false
            )
        }
        // listOfNotNull keeps the order settings, token, help, about and drops the token when it
        // is null. The result has four items, or three for a blank company.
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
     * Mirrors the token test above: the sub-item is present exactly when the token item is.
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
     * Title precedence is name first, then "<suffix>: <code>" with the current country's suffix,
     * then "" when both are empty.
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
     * The keys "no-user" and "cached-user" map to "disabled" and "enabled". Only the token item
     * reads this map.
     */
    private val userStatuses = mapOf(
        "no-user" to "disabled",
        "cached-user" to "enabled"
    )
}
