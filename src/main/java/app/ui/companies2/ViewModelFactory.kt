package app.ui.companies2

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory(
    private val application: Application,
) : ViewModelProvider.Factory {

    /**
     * Only BrabeTorViewModel is built. isAssignableFrom also accepts a request for one of
     * its supertypes.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            modelClass.isAssignableFrom(BrabeTorViewModel::class.java) -> {
                BrabeTorViewModel(application) as T
            }
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
