package company

import app.company.cache.CompanyDataCache
import company2.CompaniesData

class CompanyCleaner {

    /**
     * Removes every stored company.
     */
    fun clean() {
        CompanyDataCache.instance.saveCompanies(CompaniesData())
    }
}
