/*
 * Creates view models for a ViewModelProvider, giving each one the stored Application. Only
 * MainViewModel is supported, and any other class throws IllegalArgumentException.
 */
package viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory(
    private var application: Application
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Also succeeds for a supertype of MainViewModel. That check is what makes the unchecked
        // cast to T valid.
        return if (modelClass.isAssignableFrom(MainViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            MainViewModel(application) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
