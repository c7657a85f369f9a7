/*
 * Holds the actions for the country-not-determined screen: one opens the country screen with a
 * flag saying why, and the other restores the default language.
 */
package app.country4

import android.app.Application
import android.os.Bundle
import app.strings.BaseViewModel
import com.rensatec.GEMA.global.R
import com.rensatec.gema.global.App

class CountryNotDeterminedViewModel(application: Application) : BaseViewModel(application) {

    fun navigateToCountry() {
        val bundle = Bundle()
        bundle.putBoolean("countryNotDetermined", true)
        // If navController is null, the navigation is skipped.
        navController?.navigate(R.id.action_countryNotDeterminedFragment_to_CountryFragment, bundle)
    }

    fun clearSession() {
        App.instance.applyDefaultLanguage()
    }
}
