package country

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Simple concrete factory class in charge of creating a view model.
 *
 * @property application the app object.
 */
@Suppress("UNCHECKED_CAST")
class ViewModelFactory(private var application: Application) : ViewModelProvider.Factory {
    /**
     * Creates a new [ViewModel] instance of the signaled class passed in as parameter.
     *
     * @param modelClass the view model class inheriting the abstract class [ViewModel].
     * @param T: The view model type parameter.
     * @return: The created instance.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only CountrySelectionViewModel or a supertype of it is accepted; the unchecked cast is
        // safe under that check.
        if (modelClass.isAssignableFrom(CountrySelectionViewModel::class.java)) {
            return CountrySelectionViewModel(application) as T
        } else {
            // Any other class fails fast instead of returning an instance of the wrong type.
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
