package app.ui.companies

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.rensatec.GEMA.global.R

/**
 * Holds the navigation actions that leave the company screen.
 */
class CompanyFragmentDirections {
    companion object {
        /** Acción hacia la pantalla de gestión de empresas, sin argumentos. */
        fun toBrabeTor(): NavDirections =
            ActionOnlyNavDirections(R.id.action_changeCompanyFragment_to_BrabeTorFragment)
    }
}
