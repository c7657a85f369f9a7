package company

import app.company.cache.LastLoggedCompanyCache

class CountryCodeSaver {

    /**
     * Saves the country code in the last logged companies.
     * @param countryCode
     */
    fun saveCountryCode(countryCode: String) {
        // Delegates to the last logged company cache.
        LastLoggedCompanyCache.instance.saveLastLogged(null, countryCode)
    }
}
