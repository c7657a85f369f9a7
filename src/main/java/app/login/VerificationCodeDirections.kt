/*
 * Builds the navigation actions that leave the verification code screen. The companion's factory
 * functions return NavDirections for the country, country-not-determined and login destinations.
 * Only the country action carries an argument, so it gets a private class that writes
 * countryNotDetermined into a Bundle and compares by that flag. The other two are plain
 * ActionOnlyNavDirections with no arguments.
 */
package app.login

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.rensatec.GEMA.global.R

/**
 * The private constructor means this class is never created; only its companion functions are
 * used.
 */
class VerificationCodeDirections private constructor() {
    companion object {
        /**
         * The default of false means toCountryFragment() yields a Bundle holding
         * countryNotDetermined=false.
         */
        fun toCountryFragment(countryNotDetermined: Boolean = false): NavDirections =
            CountryFragmentAction(countryNotDetermined)
        fun toCountryNotDeterminedFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_verificationCodeFragment_to_countryNotDeterminedFragment)
         fun toLoginFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_verificationCodeFragment_to_loginFragment)
    }

    private class CountryFragmentAction(
        private val countryNotDetermined: Boolean = false
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_verificationCodeFragment_to_countryFragment

        @Suppress("CyclomaticComplexMethod", "LongMethod")
        override fun getArguments(): Bundle {
            val result = Bundle()
            // A fresh Bundle is built on each call, so changing the returned Bundle does not
            // affect this action.
            result.putBoolean("countryNotDetermined", this.countryNotDetermined)
            return result
        }

        @Suppress("CyclomaticComplexMethod", "ReturnCount")
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) return false

            other as CountryFragmentAction

            if (countryNotDetermined != other.countryNotDetermined) return false

            return true
        }

        override fun hashCode(): Int {
            // Maps true to 1 and false to 0, so equal actions, which compare only this flag,
            // always hash alike.
            return if (countryNotDetermined) 1 else 0
        }

        override fun toString(): String {
            return "ActionVerificationCodeFragmentToCountryFragment(countryNotDetermined=$countryNotDetermined)"
        }
    }
}
