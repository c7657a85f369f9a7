package company;

import app.company.cache.LastCompanyCache;
import com.rensatec.gema.global.App;
import company2.Company;

/**
 * Encapsulates the logic to store the token.
 *
 */
public final class TokenStorer {

    /**
     * Stores the specified token.
     * If storeAsLastToken is true, also saves it as the last token.
     */
    public final void storeToken(Company token, boolean storeAsLastToken) {
        // The token always becomes the selected company; it is cached as the last company only
        // when storeAsLastToken is set.
        App.Companion.getInstance().setSelectedCompany(token);
        if (storeAsLastToken) {
            LastCompanyCache.instance.saveLastCompany(token);
        }
    }
}
