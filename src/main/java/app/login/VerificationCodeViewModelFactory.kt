/*
 * Creates VerificationCodeViewModel for ViewModelProvider, passing in the stored Application.
 * Asking for that class or a supertype such as ViewModel passes the check; any other class throws
 * IllegalArgumentException.
 */
package app.login

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class VerificationCodeViewModelFactory constructor(private var application: Application) :
    ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(VerificationCodeViewModel::class.java)) {
                return VerificationCodeViewModel(application) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
    }
}
