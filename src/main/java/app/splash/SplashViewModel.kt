/*
 * Decides when the splash screen may move on: ready is posted true only after the timer, the
 * device check and configuration have all finished, in any order. startSplash must be called
 * first, because it reads the configured flag, posts the version, and starts both the timer and
 * the check. A positive device check navigates away with its code instead of marking the checks
 * done.
 */
package app.splash

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController

import app.strings.BaseViewModel

import company.CurrentCompanySelector
import company.DefaultTokenGetter

import com.rensatec.gema.global.App

import app.di.ServiceLocator

import company2.Company

import device.check.DeviceCheckUseCase

import domain.usecase.UseCaseResult

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashViewModel(private val deviceChecker: ServiceLocator, application: Application) :
    BaseViewModel(application) {

    private var timerElapsed: Boolean = false
    private var checksDone: Boolean = false
    private var configured: Boolean = false
    private var rootDetector: DeviceCheckUseCase = DeviceCheckUseCase(deviceChecker)

    private val ready = MutableLiveData<Boolean>()
    private val version = MutableLiveData<String>()

    private val pendingTarget = DefaultTokenGetter()


    fun startSplash() {
        configured = App.instance.dataReady.value ?: false
        showVersion()
        startTimer()
        observeDeviceCheck()
    }

    fun notifyIfReady() {
        // Each finishing step calls this, so whichever of the three flags is set last triggers the
        // post; if a check reports detection, checksDone stays false and ready is never posted.
        if (timerElapsed && checksDone && configured) {
            ready.postValue(true)
        }
    }

    private fun observeDeviceCheck() {
        rootDetector.execute(Unit) { result ->
            when (result) {
                is UseCaseResult.Success -> {
                    // The result pairs a detected flag with a code; true navigates away, while
                    // false or any failure counts as checks done.
                    if (result.value.first) {
                        navigateWithCode(result.value.second)
                    } else {
                        markChecksDone()
                    }
                }
                else -> {
                    markChecksDone()
                }
            }
        }
    }

    private fun showVersion() {
        version.postValue("23.100.00")
    }

    fun getReady(): LiveData<Boolean> = ready
    fun getVersion(): LiveData<String> = version

    fun continueWithTarget() {
        // This runs only once, because after configured becomes true later calls do nothing.
        if (!configured) {
            applyPendingTarget()
            configured = true
            notifyIfReady()
        }
    }

    fun markChecksDone() {
        checksDone = true
        notifyIfReady()
    }

    fun navigateWithCode(code: String) {
        // If navController is null, no navigation happens.
        navController?.navigate(SplashDirections.actionFor(code))
    }

    fun setTimerElapsed(timerElapsed: Boolean) {
        this.timerElapsed = timerElapsed
    }

    private fun applyPendingTarget() {
        App.instance.resetLanguage()
        CurrentCompanySelector().restoreCurrentCompany()
        val company: Company? = pendingTarget.getDefaultToken()
        App.instance.currentCompany = company
        App.instance.cleanCompanies()
        if (company != null && App.instance.country != company.country) {
            App.instance.changeCountry(company.country)
        }
    }

    private fun startTimer() {
        viewModelScope.launch {
            // The wait runs in viewModelScope, so it is cancelled if the ViewModel is cleared
            // first.
            delay(2000)
            setTimerElapsed(true)
            notifyIfReady()
        }
    }
}
