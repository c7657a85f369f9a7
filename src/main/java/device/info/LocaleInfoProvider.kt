/*
 * Derives language, country and region settings from the default locale, the telephony service and
 * the app's resource configuration. The language is captured once per instance, while country and
 * region are recomputed on each call, so only they follow later locale changes.
 */
package device.info

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import android.text.format.DateFormat
import com.rensatec.ethermobilesdk.deviceinfo.data.Language
import com.rensatec.ethermobilesdk.deviceinfo.data.Region
import java.text.SimpleDateFormat
import java.util.Currency
import java.util.Locale

class LocaleInfoProvider(private val context: Context) {

    /**
     * Built on first access, so this instance does not see later changes of the default locale.
     */
    private val languageLazy: Lazy<Language> = lazy {
        val currentLanguage = Locale.getDefault()
        Language(
            languageCode = currentLanguage.language,
            languageName = currentLanguage.displayLanguage
        )
    }

    internal fun getLanguage(): Language {
        return languageLazy.value
    }

    /**
     * Returns "" at once when there is no telephony service, skipping the locale fallback. With a
     * SIM ISO of "" and a network ISO of "us" the result is "us". Any result that is not exactly
     * two characters is replaced by the country of the first configuration locale, which may
     * itself be "". Letter case is kept as the source gives it.
     */
    @Suppress("DEPRECATION")
    internal fun getCountryCode(): String {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            ?: return ""

        // Try to read country from the telephony service first, unless the phone is CDMA
        var countryCode: String = telephonyManager
            .takeIf { it.phoneType != TelephonyManager.PHONE_TYPE_CDMA }
            ?.let { it.simCountryIso?.takeIf { iso -> iso.isNotEmpty() } ?: it.networkCountryIso } ?: ""

        // In case of failure, try to get the user's current country from their active locale
        if (countryCode.length != 2) {
            countryCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24 the configuration holds a list of locales, and its first entry is
                // the primary one.
                context.resources?.configuration?.locales?.get(0)?.country
            } else {
                context.resources?.configuration?.locale?.country
            } ?: ""
        }

        return countryCode
    }

    @Suppress("DEPRECATION")
    internal fun getRegion(): Region {
        val myLocale: Locale = Locale.getDefault()
        val telManager: TelephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // The SIM country wins when it is non-empty, but the name on the next line always comes
        // from the default locale, so the code and the name can refer to different countries.
        val countryCodeValue: String = telManager.simCountryIso?.takeIf { it.isNotEmpty() } ?: myLocale.country
        val countryName: String = myLocale.displayCountry

        val currency: Currency = Currency.getInstance(Locale.getDefault())
        val currencyCode: String = currency.currencyCode
        val currencySymbol: String = currency.getSymbol(myLocale)
        // The system date format is cast to SimpleDateFormat so its pattern can be read, and the
        // localized pattern uses the locale's own pattern letters.
        val simpleDateFormat = DateFormat.getDateFormat(context) as SimpleDateFormat
        val dateFormat: String = simpleDateFormat.toLocalizedPattern()
        return Region(countryCode = countryCodeValue, countryName = countryName, currencyCode = currencyCode, currencySymbol = currencySymbol, dateFormat = dateFormat)
    }

}
