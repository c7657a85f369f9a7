package app.ui.companies2

import android.app.Application
import androidx.lifecycle.f0_2
import androidx.lifecycle.h0_2

class ViewModelFactory(
    private val application: Application,
) : h0_2.b_2 {

    /**
     * Only BrabeTorViewModel is built. isAssignableFrom also accepts a request for one of
     * its supertypes.
     */
    override fun <T : f0_2> a(modelClass: Class<T>): T {
        return when {
            modelClass.isAssignableFrom(BrabeTorViewModel::class.java) -> {
                BrabeTorViewModel(application) as T
            }
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
