/*
 * Builds view models for a ViewModelProvider from the stored Application. Only
 * RootDetectedViewModel is supported, and any other class raises IllegalArgumentException.
 */
package app.navigation

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Constructor de viewModels de esta aplicación
 */
class ViewModelFactory(private val application: Application) :
    ViewModelProvider.Factory {

    @Suppress("unchecked_cast")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // This is also true when a supertype of RootDetectedViewModel is requested.
            modelClass.isAssignableFrom(RootDetectedViewModel::class.java) ->
                RootDetectedViewModel(application) as T
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
