/*
 * Rebuilds the country screen's navigation argument from a Bundle, so one flag can be passed when
 * navigating there.
 */
package country

import android.os.Bundle
import androidx.navigation.NavArgs

data class CountryFragmentArgs(val countryNotDetermined: Boolean = false) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CountryFragmentArgs {
            bundle.classLoader = CountryFragmentArgs::class.java.classLoader
            // A missing key yields false, the same as the constructor default.
            val countryNotDetermined = if (bundle.containsKey("countryNotDetermined")) {
                bundle.getBoolean("countryNotDetermined")
            } else {
                false
            }
            return CountryFragmentArgs(countryNotDetermined)
        }
    }
}
