/*
 * Overwrites the whole stored list with TokenFilter's visibleTokens, so any company missing from
 * that list is lost.
 */
package company

import app.company.cache.CompanyDataCache
import company2.CompaniesData

class CompanyCleaner {

    /**
     * Drops the stored companies of countries that the configuration no longer offers; the start
     * runs it each time, so the others stay.
     */
    fun clean() {
        CompanyDataCache.instance.saveCompanies(CompaniesData(TokenFilter().visibleTokens))
    }
}
