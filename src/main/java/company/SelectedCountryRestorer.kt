package company

import app.company.cache.CurrentCompanyProvider
import com.rensatec.gema.global.App

class SelectedCountryRestorer {

    /**
     * Restores the saved company key in the app if a stored company has it.
     */
    fun restoreSelection() {
        val currentCompanyUniqueKey = CurrentCompanyProvider.instance.getCurrentCompanyId()
        // The saved key is applied only if a visible token still has it, so a removed company is
        // never restored.
        val tokenList = TokenFilter().visibleTokens.find { it.uniqueKey == currentCompanyUniqueKey }
        tokenList?.let{
            App.instance.pendingUrl = currentCompanyUniqueKey
        }
    }
}
