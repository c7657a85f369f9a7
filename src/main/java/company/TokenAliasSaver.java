package company;

import app.company.cache.LastLoggedCompanyCache;
import company2.Company;

import org.json.JSONException;

/**
 * Encapsulates the logic to save setting an alias to a token.
 *
 */
public final class TokenAliasSaver {

    /**
     * Saves an alias for the specified token.
     */

    public final void save(Company token, String newAlias) throws JSONException {
        // Any JSONException from the cache is passed on to the caller.
        LastLoggedCompanyCache.instance.saveLastLogged(token, newAlias);
    }
}
