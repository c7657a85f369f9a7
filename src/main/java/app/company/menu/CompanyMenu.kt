package app.company.menu

import app.country2.CountryConfigs
import app.extensions.getCurrentUserValue
import app.list.items.HeaderSubItem
import app.list.items.IconListItem
import app.list.items.SubtitledListItem
import app.strings.AppStrings

/**
 * Interface definition for a company-dependent menu.
 */
interface CompanyMenu {
    /**
     * Builds the header containing the company information.
     *
     * @return A SubtitledListItem with the header.
     */
    fun headerItem(): SubtitledListItem

    /**
     * Builds the menu items for the current company.
     *
     * @return A list of IconListItems with the menu options.
     */
    fun menuItems(): List<IconListItem>

    /**
     * Builds the enter item.
     *
     * @return An IconListItem with the enter action.
     */
    fun enterItem(): IconListItem

    /**
     * Builds the item offering to change the company.
     *
     * @param companyName The name of the company.
     * @param companyCode The code of the company.
     *
     * @return The item, or null when both the name and the code are empty.
     */
    fun companyDetailItem(companyName: String, companyCode: String): HeaderSubItem? {
        // The parameters are non-null, so isNullOrEmpty acts as isEmpty. One non-empty value is
        // enough for the item to appear.
        if (!companyName.isNullOrEmpty() || !companyCode.isNullOrEmpty()) {
            return HeaderSubItem(
                3,
                AppStrings.changeEnterpriseLabel.getCurrentUserValue(),
                null
            )
        }
        return null
    }

    /**
     * Returns the company name or, when it is empty, the country name followed by the company code.
     */
    fun companyTitle(companyName: String, companyCode: String): String {
        var company: String = ""
        // The name takes priority over the code. With an empty name and code "123", the label is
        // the current country name followed by ": 123". With both empty, it is "".
        if (!companyName.isNullOrEmpty()) {
            company = companyName
        } else if (!companyCode.isNullOrEmpty()) {
            company = "${CountryConfigs.current().countryName}: $companyCode"
        }
        return company
    }

    /**
     * This default returns null for every input; implementations can override it.
     */
    fun companyReferenceItem(companyName: String, companyCode: String): HeaderSubItem? {
        return null
    }

    /**
     * Builds the subtitle joining the user id and the country code, or null when both the user id
     * and the company code are empty.
     */
    fun userStatusItem(userId: String, companyCode: String): HeaderSubItem? {
        // Returns null only when both are empty. companyCode is checked but not shown: the text
        // joins userId with the current country code, so "u1" and a code "C" give "u1 · C".
        if (userId.isNullOrEmpty() && companyCode.isNullOrEmpty()) return null
        val code = listOfNotNull(userId, CountryConfigs.current().countryCode)
            .joinToString(" · ")
        return HeaderSubItem(2, code, null)
    }

    enum class TokenProfileMode (val value: String) {
        All_ENABLED("token-profile-enabled"),
        All_DISABLED("token-profile-disabled"),
        TOKEN_ENABLED("token-enabled"),
        PROFILE_ENABLED("profile-enabled")
    }
}
