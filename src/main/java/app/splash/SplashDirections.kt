/*
 * Builds the navigation action from the splash screen to the root-detected screen, with the code
 * as its only argument.
 */
package app.splash

import android.os.Bundle

import androidx.navigation.NavDirections

import com.rensatec.GEMA.global.R

class SplashDirections {
    private class ToRootDetectedAction(private val code: String) : NavDirections {
        override fun getActionId() = R.id.action_splashFragment_to_rootDetectedFragment

        /**
         * A new Bundle is built on each call, holding the code under the key "code".
         */
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("code", this.code)
            return result
        }

        /**
         * Two actions are equal when their codes match, which agrees with hashCode using only the
         * code.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ToRootDetectedAction) return false

            if (code != other.code) return false

            return true
        }

        override fun hashCode(): Int {
            return code.hashCode()
        }

        override fun toString(): String {
            return "ActionSplashFragmentToRootDetectedFragment(code=$code)"
        }
    }

    companion object {
        fun actionFor(code: String): NavDirections {
            return ToRootDetectedAction(code)
        }
    }
}
