/*
 * Backs the login screen: it holds the typed username and password, checks them against the
 * current country's input rules, and publishes form validity, field errors, company details,
 * banner visibility and auth menu items through LiveData. loadCompanyInfo reads
 * App.instance.currentCompany, posts its display name, initials, colour and user label, seeds the
 * username, and then refreshes form validity and token state. Login requests go to
 * MainPageReaction with the posted company id. Every update uses postValue, so a read of .value
 * right after posting may still return the older value.
 */
package de

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import app.country2.CountryConfigs
import app.country2.CountrySettings
import app.extensions.clearUserData
import app.extensions.getCurrentUserValue
import app.storage5.SettingsStore
import app.strings.BaseViewModel
import app.ui.row.UiButtonRowItem

import com.rensatec.gema.global.App
import com.rensatec.gema.global.module.change_company.CompanyInitials
import com.rensatec.gema.global.module.main.MainPageReaction

import company.CurrentCompanyFinder
import company.DefaultTokenGetter
import company.TokenCounter
import company.TokenSelectionSetter
import company.TokenStorer

import company2.ColorPalette

import country.CountryResources

import util2.OnceValue

class LoginViewModel(application: Application) : BaseViewModel(application) {

    companion object {
    }

    private val formValidData = MutableLiveData<Boolean>()
    val formValid: LiveData<Boolean> = formValidData

    private val usernameErrorData = MutableLiveData<String>()
    val usernameError: LiveData<String> = usernameErrorData

    private val passwordErrorData = MutableLiveData<String>()
    val passwordError: LiveData<String> = passwordErrorData

    private val selectedCompanyIdData = MutableLiveData<String>()
    val selectedCompanyId: LiveData<String> = selectedCompanyIdData

    private val companyNameData = MutableLiveData<String>()
    val companyName: LiveData<String> = companyNameData

    private val companyMessageData = MutableLiveData<String>()
    val companyMessage: LiveData<String> = companyMessageData

    private val statusCodeData = MutableLiveData<Int>()
    val statusCode: LiveData<Int> = statusCodeData

    private val authTokenData = MutableLiveData<String>()
    val authToken: LiveData<String> = authTokenData

    /**
     * sessionState is read only by routeAfterLaunch to count visible tokens; preferencesStore and
     * cookieStore are written only there, to clear the stored and selected token.
     */
    private val sessionState = TokenCounter()
    private val preferencesStore = TokenStorer()
    private val tokenGetter = DefaultTokenGetter()
    private val cookieStore = TokenSelectionSetter()
    private val companyFinder = CurrentCompanyFinder()

    private val loggedInData = MutableLiveData<Boolean>()
    val loggedIn: LiveData<Boolean> = loggedInData

    private val showBannerData = MutableLiveData<Boolean>()
    val showBanner: LiveData<Boolean> = showBannerData

    private val emptyCompanyEventData = MutableLiveData<OnceValue<Boolean>>()
    val emptyCompanyEvent: LiveData<OnceValue<Boolean>> = emptyCompanyEventData

    private val validCompanyEventData = MutableLiveData<OnceValue<Boolean>>()
    val validCompanyEvent: LiveData<OnceValue<Boolean>> = validCompanyEventData

    private val menuItemsData = MutableLiveData<ArrayList<UiButtonRowItem>>()
    val menuItems: LiveData<ArrayList<UiButtonRowItem>> = menuItemsData

    private var username = ""
    private var password = ""
    /**
     * Starts as null so the first updateCompanyValidity call always posts an event, since neither
     * true nor false equals null.
     */
    private var lastFormValid: Boolean? = null
    /**
     * Taken from the country config at construction; reloadConfig must be called to pick up the
     * rules of a newly selected country.
     */
    private var usernameValidator: CountrySettings.InputRule = CountryConfigs.current().userIdRule
    private var passwordValidator: CountrySettings.InputRule = CountryConfigs.current().passwordRule

    /**
     * The && short-circuits, so when the username fails the password is not checked and only the
     * username error is posted.
     */
    private fun validateCredentials(username: String, password: String): Boolean {
        return validateUsername(username) && validatePassword(password)
    }

    /**
     * Does nothing until loadCompanyInfo has posted a company id and it has been delivered; a null
     * language code is passed through as is.
     */
    fun submitLogin() {
        val tokenId = selectedCompanyId.value ?: return
        val lang = App.instance.currentLanguage?.code
        val request = MainPageReaction.LoginData(tokenId, username, password, lang)
        MainPageReaction.loginWithPassword(request)
    }

    fun clearState() {}

    fun routeAfterLaunch() {
        // With no token, or a single one and a pending URL, leave the login screen; otherwise let the user pick a company
        if (sessionState.countVisibleTokens() == 0 || sessionState.countVisibleTokens() == 1 && App.instance.pendingUrl != null) {
            // Only a session that was logged in is torn down: the stored token, the selected
            // token, the current company and the user data are cleared before observers are
            // notified.
            if (loggedIn.value == true) {
                preferencesStore.storeToken(null, false)
                cookieStore.setSelectedToken(null, false)
                App.instance.currentCompany = null
                SettingsStore.storage.clearUserData()
                App.instance.notifyCollectionsUpdated()
            }
            // If no nav controller is attached, neither branch navigates.
            navController?.popBackStack()
        } else {
            navController?.navigate(LoginNavigation.changeCompanyAction)
        }
    }

    /**
     * Clears the password error while typing; form validity is recomputed without posting any
     * error message, unlike validatePassword.
     */
    fun setPassword(password: String) {
        this.password = password
        updateFormValid()
        postPasswordError(null)
    }

    /**
     * Company validity is checked first; the validators are then replaced, and updateTokenStatus
     * reads CountryConfigs.current() again, so it sees the same config as the new rules.
     */
    fun reloadConfig() {
        updateCompanyValidity()
        usernameValidator = CountryConfigs.current().userIdRule
        passwordValidator = CountryConfigs.current().passwordRule
        updateTokenStatus()
    }

    fun setUsername(userId: String) {
        username = userId
        updateFormValid()
        postUsernameError(null)
    }

    /**
     * Maps the found value to a menu state: null gives GONE, hasMelvaVo true gives ENABLED,
     * otherwise DISABLED. The state is written into the current config before loadAuthMethods, so
     * the posted list already carries it.
     */
    fun updateTokenStatus() {
        val country = CurrentCompanyFinder().find()
        val hasMelvaVo = country?.hasMelvaVo ?: false
        val state = when {
            country == null -> UiButtonRowItem.ItemState.GONE
            hasMelvaVo -> UiButtonRowItem.ItemState.ENABLED
            else -> UiButtonRowItem.ItemState.DISABLED
        }
        CountryConfigs.current().setItemState(UiButtonRowItem.ItemType.TOKEN, state)
        menuItemsData.postValue(CountryConfigs.current().loadAuthMethods())
    }

    /**
     * A company counts only when both its code and its userId are non-empty. An event is posted
     * only when that result changes: a first call with a company posts validCompanyEvent, repeated
     * calls post nothing, and a later call without one posts emptyCompanyEvent.
     */
    fun updateCompanyValidity() {
        val company = App.instance.currentCompany
        val id = company?.companyCode
        val userId = company?.userId ?: ""
        val hasCompany = !id.isNullOrEmpty() && userId.isNotEmpty()
        if (hasCompany != lastFormValid) {
            val event = if (hasCompany) validCompanyEventData else emptyCompanyEventData
            event.postValue(OnceValue(true))
            lastFormValid = hasCompany
        }
    }

    /**
     * Posts validity only; no field error is shown from here.
     */
    fun updateFormValid() {
        formValidData.postValue(usernameValidator.isValid(username) && passwordValidator.isValid(password))
    }

    fun postPasswordError(message: String?) {
        passwordErrorData.postValue(message)
    }

    fun postUsernameError(message: String?) {
        usernameErrorData.postValue(message)
    }

    fun isCredentialsValid(): Boolean {
        return validateCredentials(username, password)
    }

    /**
     * Passwordless counterpart of submitLogin, sending just the company id, the current username
     * and the language.
     */
    fun submitCompanyRequest() {
        val tokenId = selectedCompanyId.value ?: return
        val lang = App.instance.currentLanguage?.code
        val user = username
        val request = MainPageReaction.BiometricLoginData(tokenId, user, lang)
        MainPageReaction.loginWithBiometricData(request)
    }

    /**
     * The banner needs the same code-and-userId test as updateCompanyValidity, plus the country
     * feature flag and biometry on the company.
     */
    fun updateBannerVisibility() {
        val selected = App.instance.currentCompany
        val id = selected?.companyCode
        val userId = selected?.userId ?: ""
        val connectValid = !id.isNullOrEmpty() && userId.isNotEmpty()
        val biometry = selected?.hasBiometryEnabled ?: false
        val bannerAllowed = CountryConfigs.current().isFeatureEnabled() && biometry
        showBannerData.postValue(connectValid && bannerAllowed)
    }

    /**
     * The name comes first from the nickname, with initials from it. Otherwise it comes from the
     * code, prefixed by the country suffix when present: suffix "ID" and code "123" give "ID:
     * 123", with initials from the code. With neither, the name is the nickname (null or empty)
     * and companyMessage keeps its previous value.
     */
    fun loadCompanyInfo() {
        val selected = App.instance.currentCompany
        val id = selected?.companyCode
        val userId = selected?.userId ?: ""
        val nickname = selected?.companyName
        val colorIndex = selected?.avatarBackgroundColorIndex
        var name: String?
        when {
            !nickname.isNullOrEmpty() -> {
                name = nickname
                val message = CompanyInitials.initialsFromName(nickname)
                companyMessageData.postValue(message)
            }
            !id.isNullOrEmpty() -> {
                val suffix = CountryConfigs.current().suffix
                name = if (suffix.isNullOrEmpty()) id.toString() else "$suffix: $id"
                companyMessageData.postValue(CompanyInitials.initialsFromCode(id))
            }
            else -> name = nickname
        }
        // With no company the colour index falls back to 0.
        statusCodeData.postValue(ColorPalette.lookup.colorFor(colorIndex ?: 0))
        selectedCompanyIdData.postValue(id)
        companyNameData.postValue(name)
        val country = App.instance.country
        // authToken is left unchanged when no country is set.
        if (country != null) {
            val label = getCurrentUserValue(CountryResources.getCountryMap(country))
            val config = CountryConfigs.forCode(country.code)
            val tokenValue = config.formatUserLabel(userId, label)
            authTokenData.postValue(tokenValue)
        }
        // The username is replaced by the company's userId ("" without a company), while the typed
        // password is kept, so the validity check below uses the new username.
        username = userId
        val hasCompany = !id.isNullOrEmpty() && userId.isNotEmpty()
        loggedInData.postValue(hasCompany)
        updateFormValid()
        updateTokenStatus()
    }

    /**
     * Posts the rule's message only on failure; a later valid result does not clear it, which
     * setPassword does instead.
     */
    fun validatePassword(password: String): Boolean {
        val rule = passwordValidator
        val valid = rule.isValid(password)
        if (!valid) postPasswordError(rule.errorMessage)
        return valid
    }

    fun validateUsername(username: String): Boolean {
        val rule = usernameValidator
        val valid = rule.isValid(username)
        if (!valid) postUsernameError(rule.errorMessage)
        return valid
    }

    /**
     * Returns null until the first posted loggedIn value has been delivered.
     */
    fun getLoggedInValue() = loggedIn.value
}
