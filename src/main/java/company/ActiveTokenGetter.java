package company;

import app.country2.Country;
import com.rensatec.gema.global.App;
import app.company.cache.LastLoggedCompanyCache;
import company2.Company;

/**
 * Encapsulates the logic to get the active token
 *
 */
public final class ActiveTokenGetter {

    /**
     * Gets the active token.
     */

    public final Company getActiveToken() {
        // Returns null when there is no current country or it has no code; otherwise returns the
        // last logged company cached for that code.
        App app = App.Companion.getInstance();
        Country country = app.getCountry();
        String countryCode = country != null ? country.getCode() : null;
        return countryCode != null ? LastLoggedCompanyCache.instance.getLastLogged(countryCode) : null;
    }
}
