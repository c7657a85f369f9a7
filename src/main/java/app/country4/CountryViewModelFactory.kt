/*
 * Creates ViewModels for the lifecycle framework, and the only one it can build is
 * CountryNotDeterminedViewModel, from the Application it holds.
 */
package app.country4

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CountryViewModelFactory(
    private val application: Application
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A request for any supertype also passes this check, and any other class throws
        // IllegalArgumentException.
        if (modelClass.isAssignableFrom(CountryNotDeterminedViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return CountryNotDeterminedViewModel(application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
