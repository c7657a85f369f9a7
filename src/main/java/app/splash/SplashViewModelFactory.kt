/*
 * Creates SplashViewModel instances from the given locator and application for the ViewModel
 * provider; a request for any unrelated class throws IllegalArgumentException.
 */
package app.splash

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import app.di.ServiceLocator

class SplashViewModelFactory(private val deviceChecker: ServiceLocator, private var application: Application) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This accepts SplashViewModel or any supertype of it, which is what keeps the unchecked
        // cast valid.
        if (modelClass.isAssignableFrom(SplashViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return SplashViewModel(deviceChecker, application) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
