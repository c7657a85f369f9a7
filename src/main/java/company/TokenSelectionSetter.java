/*
 * Records a chosen company's unique key as the app-wide pending URL. When the token is the active
 * one, the key also becomes the current company id. A null token clears the pending URL and, if
 * active, sets the current company id to null.
 */
package company;

import app.company.cache.CurrentCompanyProvider;
import com.rensatec.gema.global.App;
import company2.Company;

/**
 * Encapsulates the logic to set the selected token
 *
 */
public final class TokenSelectionSetter {

    /**
     * Sets the token selection state.
     *
     */
    public final void setSelectedToken(Company token, boolean isActiveToken) {
        App selectedGlobal = App.Companion.getInstance();
        if (token == null) {
            selectedGlobal.setPendingUrl(null);
        } else {
            selectedGlobal.setPendingUrl(token.getUniqueKey());
        }
        if (isActiveToken) {
            CurrentCompanyProvider.instance.setCurrentCompanyId(token != null ? token.getUniqueKey() : null);
        }
    }
}
