package company

import app.company.cache.LastCompanyCache
import com.rensatec.gema.global.App

class CurrentCompanySelector {

    /**
     * Selects the last company in the app if a stored company has the same unique key.
     */
    fun restoreCurrentCompany() {
        val lastCompany = LastCompanyCache.instance.getLastCompany()
        // With no cached company, the key is null and a match needs a token with a null unique
        // key.
        val tokenList = TokenFilter().visibleTokens.find { it.uniqueKey == lastCompany?.uniqueKey }
        tokenList?.let{
            // The cached company object itself is selected, not the matching stored token.
            App.instance.selectedCompany = lastCompany
        }
    }
}
