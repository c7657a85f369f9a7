/*
 * Gives ViewModelProvider a CompanySelectionViewModel built with the stored Application. Any other
 * class throws IllegalArgumentException.
 */
package app.ui.companies

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Factory para [CompanySelectionViewModel], que necesita el [Application]. */
class CompanyViewModelFactory(
    private val application: Application,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Because of isAssignableFrom, a request for a supertype also gets this view model.
        if (modelClass.isAssignableFrom(CompanySelectionViewModel::class.java)) {
            return CompanySelectionViewModel(application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
