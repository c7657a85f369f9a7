package company

import com.rensatec.gema.global.App
import company2.Company

class CurrentCompanyFinder {

    private val store = TokenFilter()

    /**
     * Finds the stored company whose unique key matches the app's pending URL.
     * @return the matching company, or null
     */
    fun find(): Company? {
        // The current company is the visible token whose unique key equals the app's pending URL;
        // null if none matches.
        return store.visibleTokens.firstOrNull { it.uniqueKey == App.instance.pendingUrl }
    }
}
