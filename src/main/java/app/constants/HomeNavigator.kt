/*
 * Supplies a static navigation action from the login flow to the change-company destination,
 * carrying an action id and no arguments.
 */
package app.constants

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.rensatec.GEMA.global.R

class HomeNavigator {
    companion object {
        fun getChangeCompanyAction(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_loginFlow_to_changeCompanyFragment)
        }
    }
}
