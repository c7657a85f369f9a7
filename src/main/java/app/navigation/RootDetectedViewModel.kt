package app.navigation

import android.app.Application
import app.strings.BaseViewModel

/**==================================================================================================
 * Clase que representa el viewModel asociado a las pantallas que se deban abrir
 * luego de detectar que un dispositivo tiene root habilitado. En principio esto
 * solo se asocia a una pantalla donde aparecerá información de interés para el
 * usuario explicando el problema detectado.
 * ===============================================================================================*/
class RootDetectedViewModel constructor(application: Application) :
    BaseViewModel(application) {

    /**
     * Este metodo comunica al navcontroller que se debe mostrar la pantalla
     * con información de interés a través de la emisión de una acción de
     * navegación.
     */
    fun navigateToMoreInfo() {
        // If no nav controller is attached, the call is skipped without error.
        navController?.navigate(NavActions.getMoreInfoDirections())
    }
}
