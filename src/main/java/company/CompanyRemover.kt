package company

import app.country2.CountryConfigs
import app.company.cache.CompanyDataCache
import app.extensions.clearUserData
import app.storage5.SettingsStore
import company2.Company
import company2.CompaniesData

class CompanyRemover {

    private val store = TokenFilter()

    /**
     * Removes a company from the stored tokens.
     *
     * @param company The company to remove.
     */
    fun remove(company: Company) {

        // Nothing is saved when no stored company equals the given one.
        val tokens = store.visibleTokens

        tokens.find {
            it == company
        }?.let {
            // Companies without a country code skip the country cleanup.
            it.country?.code?.let { countryCode ->
                CountryConfigs.forCode(countryCode).createCompanyCallback(it)(Unit)
                //check if we are removing last logged company
                if (it == CountryCompanyFinder().findByCountry(countryCode))
                    // Records the country code when the removed company was that country's last
                    // logged company.
                    CountryCodeSaver().saveCountryCode(countryCode)
            }
            //remove selected token if the removed is the current one
            if (it == CurrentCompanyFinder().find()) {
                // Clears the selection, flagged as a cancel, when the removed company is the
                // current one.
                TokenSelectionSetter().setSelectedToken(null, true)
            }
            // remove default token if the removed is the default one
            if (it == DefaultTokenGetter().defaultToken) {
                // Removing the default token clears the stored token and the user data.
                TokenStorer().storeToken(null, true)
                SettingsStore.storage.clearUserData()
            }
            // Removal and save happen only after the cleanups that compare against this company.
            tokens.remove(it)
            CompanyDataCache.instance.saveCompanies(CompaniesData(tokens))
        }

    }
}
