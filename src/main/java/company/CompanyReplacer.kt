package company

import app.company.cache.CompanyDataCache
import company2.Company
import company2.CompaniesData

class CompanyReplacer {

    private val store = TokenFilter()

    /**
     * Replaces a company in the stored tokens with a new company (if the company already exists).
     * @param company The company to replace.
     */
    fun replace(company: Company) {
        val tokens = store.visibleTokens

        // Updating the new token by checking if it was already added to the list.
        if (!tokens.isNullOrEmpty()) {
            val prevCompany = tokens.find { it == company }
            prevCompany?.let {
                // Only an existing equal company is replaced; an unknown company is not added, but
                // the list is still saved.
                tokens[tokens.indexOf(it)] = company
            }
        }
        CompanyDataCache.instance.saveCompanies(CompaniesData(tokens))
    }
}
