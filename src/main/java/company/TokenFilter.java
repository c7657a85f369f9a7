package company;

import app.company.cache.CompanyDataCache;
import app.country.CountryRepository;
import app.country2.Country;
import com.rensatec.gema.global.App;
import company2.Company;

import java.util.ArrayList;

/**
 * Encapsulates the filtering logic for visible tokens based on country.
 */
public final class TokenFilter {

    /**
     * Gets the list of tokens that are visible for the current country.
     */

    public final ArrayList<Company> getVisibleTokens() {
        // Keeps only companies whose country code the company store contains, and the order stays
        // the same.
        ArrayList<Company> companies = CompanyDataCache.instance.loadCompanies().getCompanies();
        CountryRepository companyStore = App.Companion.getInstance().getCompanyStore();
        ArrayList<Company> tokenList = new ArrayList<>();
        for (Company it : companies) {
            Country country = it.getCountry();
            // A company with no country is checked with a null code, so whether it is kept depends
            // on containsCountryName(null).
            if (companyStore.containsCountryName(country != null ? country.getCode() : null)) {
                tokenList.add(it);
            }
        }
        return tokenList;
    }
}
