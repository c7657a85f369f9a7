package company

import app.company.cache.CompanyDataCache
import company2.Company
import company2.ColorPalette
import company2.CompaniesData

class CompanyUpserter {

    private val store = TokenFilter()

    /**
     * Inserts or updates a company in the stored tokens.
     *
     * If the company is already in the list, it is replaced and keeps its avatar color index. Otherwise it is
     * added at the end.
     *
     * @param company The company to be inserted or updated.
     */
    fun upsert(company: Company) {
        // The list is edited in place and then saved as a whole.
        val tokens = store.visibleTokens

        // Updating the new token by checking if it was already added to the list.
        if (!tokens.isNullOrEmpty()) {
            // Matching uses equals, so a company equal to a stored one replaces it even if other
            // fields differ.
            val prevCompany = tokens.find { it == company }

            if (prevCompany != null) {
                val prevCompanyIndex = tokens.indexOf(prevCompany)
                company.avatarBackgroundColorIndex = prevCompany.avatarBackgroundColorIndex
                // The color index is copied before replacing so the avatar color stays stable
                // across updates.
                tokens[prevCompanyIndex] = company
            } else {
                // The bg color index of a new token is derived from the last token in the list
                val lastTokenInList = tokens.last()
                // A new company's index is obtained from the palette lookup using the last token's
                // index.
                company.avatarBackgroundColorIndex =
                    ColorPalette.lookup.getColorRes(lastTokenInList.avatarBackgroundColorIndex)
                tokens.add(company)
            }
        } else {
            // The first company always starts at color index 0.
            company.avatarBackgroundColorIndex = 0
            tokens.add(company)
        }
        CompanyDataCache.instance.saveCompanies(CompaniesData(tokens))
    }
}
