package company;

import com.rensatec.gema.global.App;
import company2.Company;

/**
 * Encapsulates the logic to get the default token
 *
 */
public final class DefaultTokenGetter {

    /**
     * Gets the default token (global's selected token).
     */
    public final Company getDefaultToken() {
        // Reads the selected company from App, so the result may be null.
        return App.Companion.getInstance().getSelectedCompany();
    }
}
