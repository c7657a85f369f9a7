package viewmodel

import android.app.Application
import app.strings.BaseViewModel

class MainViewModel(application: Application) : BaseViewModel(application) {

    fun navigateBack() {
        // Does nothing while navController is null.
        navController?.popBackStack()
    }

    /**
     * Has an empty body, so calling it changes no state.
     */
    fun reset() {
    }
}
