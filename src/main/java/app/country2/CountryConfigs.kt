/*
 * Picks the configuration object for a country code; current() passes it the code of the country
 * held by App.instance.
 */
package app.country2

import com.rensatec.gema.global.App

class CountryConfigs {

    companion object instance {

        fun forCode(countryCode: String?): CountryConfigBase {
            // Matching is case-sensitive, so null, "PE", "mx" or "es" fall back to ColombiaConfig.
            return when (countryCode) {
                Country.CO.code -> ColombiaConfig
                Country.PE.code -> PeruConfig
                Country.UY.code -> UruguayConfig
                Country.AR.code -> GemaArgentinaConfig
                else            -> ColombiaConfig
            }
        }

        fun current(): CountryConfigBase {
            val country = App.instance.country
            return forCode(country?.code)
        }
    }
}
