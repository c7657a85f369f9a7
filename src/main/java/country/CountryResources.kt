package country

import androidx.annotation.DrawableRes
import app.country2.Country
import app.strings.AppStrings
import com.rensatec.GEMA.global.R

/**
 * Static object mapping countries to their respective names and flags.
 */
class CountryResources {

    companion object {

        /**
         * Get the Map of localized name strings of the country.
         *
         * @param country The country.
         * @return Map.
         */
        fun getCountryMap(country: Country) = when (country) {
            // The when has no else branch, so adding a Country value without a case here stops
            // compilation instead of failing at runtime.
            Country.CO -> AppStrings.colombiaCountry
            Country.PE -> AppStrings.peruCountry
            Country.UY -> AppStrings.uruguayCountry
            Country.MX -> AppStrings.mexicoCountry
            Country.AR -> AppStrings.argentinaCountry
            Country.ES -> AppStrings.spainCountry
        }

        /**
         * Get the flag resource of the country.
         *
         * @param country The country.
         * @return Flag resource
         */
        @DrawableRes
        fun getFlagResource(country: Country) = when (country) {
            // Every Country value needs a flag drawable here; the exhaustive when enforces this at
            // compile time.
            Country.CO -> R.drawable.ic_colombia
            Country.PE -> R.drawable.ic_peru
            Country.UY -> R.drawable.ic_uruguay
            Country.MX -> R.drawable.ic_mexico
            Country.AR -> R.drawable.ic_argentina
            Country.ES -> R.drawable.ic_spain
        }
    }
}
