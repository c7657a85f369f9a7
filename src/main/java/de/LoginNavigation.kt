/*
 * Supplies the navigation directions used to leave the login screen; both are custom getters, so
 * each read builds or fetches the directions again.
 */
package de

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.rensatec.GEMA.global.R

import app.constants.HomeNavigator

class LoginNavigation {
    companion object Companion {
        /**
         * Delegates to HomeNavigator rather than using a local destination id.
         */
        val defaultAction: NavDirections get() = HomeNavigator.getChangeCompanyAction()
        val changeCompanyAction: NavDirections get() = ActionOnlyNavDirections(R.id.action_loginFragment_to_changeCompanyFragment)
    }
}
