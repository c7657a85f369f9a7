package app.navigation

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.rensatec.GEMA.global.R

/**
 * Acciones de navegación de la pantalla de root detectado.
 */
class NavActions  {
    companion object {

        /**
         * Acción de navegación desde la pantalla de root detectado hacia
         * la pantalla de más información.
         */
        fun getMoreInfoDirections() : NavDirections =
            ActionOnlyNavDirections(R.id.action_rootDetectedFragment_to_moreInfoFragment)



    }
}
