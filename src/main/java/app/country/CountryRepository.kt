/*
 * Keeps the list of active countries from a native configuration and answers country, language and
 * per-country setting lookups against it. update must run first: until then the lists are empty
 * and the code-based lookups return null. detectCountry, isCountrySaved and resetCountrySaved
 * share one boolean preference flag, which is set when detection falls back.
 */
package app.country

import android.content.Context
import app.config2.MeltatecConfigInfo
import app.config2.CountryConfiguration
import app.config2.NativeConfiguration
import app.config2.RenveVelConfigInfo
import app.country2.Country
import app.prefs.AppPreferences
import com.rensatec.gema.global.App
import com.rensatec.gema.global.base.MarketLocale
import java.util.Locale

class CountryRepository {

    private var nativeConfig: NativeConfiguration? = null

    val countries = arrayListOf<Country>()

    var selectedCountry: Country? = null
        private set

    private val countryNames = HashMap<String, String>()

    private val defaultCountryKey = "countryNotDetermined"

    /**
     * Compares case-insensitively against country codes; a null argument gives false.
     */
    fun containsCountryName(s: String?): Boolean = s
        ?.let { countries.find { country -> country.code.lowercase(Locale.ROOT) == it.lowercase(Locale.ROOT) } }
        ?.run { true }
        ?: false

    fun isLanguageAvailable(language: MarketLocale, country: Country?) =
        language == MarketLocale.EN_US || language == languageFor(country)

    /**
     * countryCode must already be lowercase, since only the stored code is lowercased before
     * comparing.
     */
    fun getCountryDetails(countryCode: String): MeltatecConfigInfo? {
        return nativeConfig?.activeCountries?.find { it.country.code.lowercase(Locale.ROOT) == countryCode }?.meltatecConfigInfo
    }

    /**
     * Without a country this falls back to ES_CO; otherwise it looks up the default language code
     * recorded for that country's code in update.
     */
    fun languageFor(country: Country?) = if (country == null) MarketLocale.ES_CO else MarketLocale.lookup(
        countryNames[country.code]
    )

    /**
     * Matches the device locale region, such as CO lowercased to co, against active country codes;
     * on no match it sets the preference flag and returns selectedCountry, which may be null.
     */
    fun detectCountry(context: Context): Country? {
        val localeCode = Locale.getDefault().country
        val countryInfo = nativeConfig?.activeCountries?.find { it.country.code == localeCode.lowercase(Locale.ROOT)}

        val appPreferences = AppPreferences(context)

        return countryInfo?.country ?: {
            appPreferences.writeBoolean(defaultCountryKey, true)
            selectedCountry
        }.invoke()
    }

    /**
     * An English choice survives a country change; any other current language is replaced by the
     * country's own, and a null country always gives ES_CO.
     */
    fun resolveLanguage(currentLanguage: MarketLocale?, country: Country?) = if (country == null) MarketLocale.ES_CO
    else if (currentLanguage == MarketLocale.EN_US) MarketLocale.EN_US
    else languageFor(country)

    fun defaultLanguage(): MarketLocale {
        val languageCode = Locale.getDefault().language.lowercase(Locale.ROOT)
        return if (languageCode.startsWith("en")) MarketLocale.EN_US
        else languageFor(App.instance.country)
    }

    fun findTimeout(countryCode: String): Int? {
        return nativeConfig?.activeCountries?.find { it.country.code.lowercase(Locale.ROOT) == countryCode }?.networkOperationsTimeoutSeconds
    }

    fun findRenveVelConfig(countryCode: String): RenveVelConfigInfo? {
        return nativeConfig?.activeCountries?.find { it.country.code.lowercase(Locale.ROOT) == countryCode }
            ?.renveVelConfigInfo
    }

    fun hasMultipleCountries() = countries.size > 1

    fun isCountrySaved(context: Context): Boolean {
        val appPrefs = AppPreferences(context)
        return appPrefs.readBoolean(defaultCountryKey)
    }

    fun hasSingleCountry() = countries.size == 1

    fun resetCountrySaved(context: Context) {
        val appPrefs = AppPreferences(context)
        appPrefs.writeBoolean(defaultCountryKey, false)
    }

    /**
     * Clearing first keeps repeated calls from piling up countries; selectedCountry stays null
     * when the configuration has no default.
     */
    fun update(nativeConfiguration: NativeConfiguration) {
        nativeConfig = nativeConfiguration

        countries.clear()
        selectedCountry = null
        countryNames.clear()

        nativeConfiguration.activeCountries.forEach {
            val c = it.country

            countries.add(c)
            countryNames[c.code] = it.defaultLanguageISOCode
        }

        nativeConfiguration.defaultCountry?.let { selectedCountry = Country.fromCode(it) }
    }

}
