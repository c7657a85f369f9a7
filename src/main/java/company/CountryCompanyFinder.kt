package company

import app.company.cache.LastLoggedCompanyCache
import company2.Company

class CountryCompanyFinder {

    /**
     * Finds the last logged in company of a country.
     * @param code The country code.
     */
    fun findByCountry(code: String): Company? {
        // Returns null when the cache holds no company for the code.
        return LastLoggedCompanyCache.instance.getLastLogged(code)
    }
}
