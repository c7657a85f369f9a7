/*
 * Holds the state of a screen where a company code is checked against the current country's PIN
 * input rule, and navigates from that screen. setCompanyCode stores the code, republishes whether
 * it is valid and clears the error. onCompanyCodeChanged only validates the code and posts the
 * rule's error message when it fails. refreshState recomputes validity and whether the company
 * store has multiple countries. navigateToLogin turns the stored code into the app's current
 * company before navigating.
 */
package app.login

import android.app.Application
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.country2.CountryConfigs
import app.country2.CountrySettings
import app.strings.BaseViewModel
import com.rensatec.gema.global.App
import company2.Company

class VerificationCodeViewModel(application: Application) : BaseViewModel(application) {
    private val mutableCompanyValid = MutableLiveData<Boolean>()
    val companyValid: LiveData<Boolean>
        get() = mutableCompanyValid

    private val mutableRememberEnabled = MutableLiveData<Boolean>()
    val rememberEnabled: LiveData<Boolean>
        get() = mutableRememberEnabled

    private val mutableErrorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String>
        get() = mutableErrorMessage

    /**
     * Until setCompanyCode runs, validity is computed for this empty code.
     */
    private var companyCode = ""
    /**
     * The rule is read once here; a later change of country is seen only after resetRepository
     * runs.
     */
    private var repository: CountrySettings.InputRule = CountryConfigs.current().pinRule

    private fun updateCompanyValidity() {
        mutableCompanyValid.value = repository.isValid(companyCode)
    }

    private fun loadRememberState() {
        mutableRememberEnabled.value = App.instance.companyStore.hasMultipleCountries()
    }

    fun onCompanyCodeChanged(companyCode: String) {
        // A valid input posts nothing, so an earlier message stays and the stored code is
        // unchanged.
        if (!repository.isValid(companyCode)) setError(repository.errorMessage)
    }

    @VisibleForTesting
    fun setCompanyCode(companyCode: String) {
        this.companyCode = companyCode
        updateCompanyValidity()
        // Clearing runs after the validity update, so a newly stored code never shows an old
        // message.
        setError(null)
    }

    fun refreshState() {
        updateCompanyValidity()
        loadRememberState() // TODO usage/synchronization?
    }

    @Suppress("EmptyFunctionBlock")
    fun onDismiss() {}

    fun navigateToLogin() {
        // TODO how much use should I make of companies themselves at this point? Is there a use for them?
        val company = Company(App.instance.country, companyCode, "", "", "", "", "", 0, false, null, false, "")
        // The company is replaced before navigate runs; if navController is null, the replacement
        // still happens but no navigation follows.
        App.instance.currentCompany = company

        navController?.navigate(VerificationCodeDirections.toLoginFragment())
    }

    fun navigateToCountry() {
        navController?.navigate(VerificationCodeDirections.toCountryFragment())
    }

    fun resetRepository() {
        repository = CountryConfigs.current().pinRule
    }

    fun setError(message: String?) {
        // Assigning value must happen on the main thread; passing null clears the message.
        mutableErrorMessage.value = message
    }
}
