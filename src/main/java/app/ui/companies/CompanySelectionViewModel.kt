/*
 * Builds the list of company sessions to choose from and applies the chosen one to the global App
 * state. loadCompanies walks the visible tokens from TokenFilter and sets apart the token whose
 * uniqueKey matches App.instance.pendingUrl as the selected session. A guest entry is added after
 * the others. Both LiveData use postValue, so the load may run off the main thread. selectCompany
 * and clearSession both wipe stored user data, update App.instance.currentCompany, clear the
 * pending campaign, notify collections and then pop the back stack.
 */
package app.ui.companies

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.strings.BaseViewModel
import app.extensions.clearUserData
import app.extensions.getCurrentUserValue
import app.storage5.SettingsStore
import country.CountryResources
import company.TokenFilter
import company.TokenSelectionSetter
import company.TokenStorer
import com.rensatec.gema.global.App
import session.Session

class CompanySelectionViewModel(application: Application) : BaseViewModel(application) {

    private val mutableSelected = MutableLiveData<Session.AuthenticatedSession>()
    val selected : LiveData<Session.AuthenticatedSession> = mutableSelected
    private val mutableItems = MutableLiveData<List<Session>>()
    val items : LiveData<List<Session>> = mutableItems

    fun onReset() {
        // no hace nada
    }




    private val companiesRepository = TokenFilter()
    private val sessionRepository = TokenSelectionSetter()
    private val preferencesRepository = TokenStorer()

    fun navigateBack() {
        navController?.popBackStack()
    }

    fun selectCompany(uniqueId: String) {

        // Limpio los datos de usuario guardados
        SettingsStore.storage.clearUserData()

        // first throws NoSuchElementException when no visible token has this uniqueId. The country
        // switch runs before the token is stored as selected, and only when the country differs.
        companiesRepository.visibleTokens.first { it.uniqueKey == uniqueId }.also { company ->
            if (App.instance.country != company.country)
                App.instance.changeCountry(company.country)
            sessionRepository.setSelectedToken(company, false)
            App.instance.currentCompany = company
            App.instance.clearPendingCampaign()
            App.instance.notifyCollectionsUpdated()
            navController?.popBackStack()
        }
    }

    fun navigateToBrabeTor() {
        navController?.navigate(
            CompanyFragmentDirections.toBrabeTor()
        )
    }

    /**
     * Cierra sesión como autenticado: limpia el (posible) token seleccionado y el
     * token recordado y retrocede dos pantallas.
     */
    fun clearSession() {
        // Both the selected token and the stored token are set to null, so no company stays
        // remembered.
        App.instance.currentCompany = null
        sessionRepository.setSelectedToken(null, false)
        preferencesRepository.storeToken(null, false)
        // Limpio los datos de usuario guardados
        SettingsStore.storage.clearUserData()
        App.instance.clearPendingCampaign()
        App.instance.notifyCollectionsUpdated()

        // The two pops leave this screen and the one beneath it. When navController is null,
        // nothing is popped.
        navController?.popBackStack()
        navController?.popBackStack()
    }

    fun loadCompanies() {
        val sessions = ArrayList<Session>()
        var selected: Session.AuthenticatedSession? = null
        // The counter also counts the selected token. For example, with three tokens where the
        // second is selected, the list gets "1" and "3" and the selected session gets "2".
        var item = 0
        val selectedId = App.instance.pendingUrl

        companiesRepository.visibleTokens.forEach {
            it.apply {
                ++item
                // A token with no country gets an empty name and a null countryReference.
                val countryName = it.country?.let { c -> getCurrentUserValue(CountryResources.getCountryMap(c)) } ?: ""
                val countryReference = it.country?.code
                if (it.uniqueKey == selectedId) {
                    selected = Session.AuthenticatedSession(
                        it.uniqueKey,
                        it.companyName,
                        it.companyCode,
                        it.userId,
                        countryName,
                        countryReference,
                        it.avatarBackgroundColorIndex,
                        item.toString()
                    )
                } else
                    sessions.add(
                        Session.AuthenticatedSession(
                            it.uniqueKey,
                            it.companyName,
                            it.companyCode,
                            it.userId,
                            countryName,
                            countryReference,
                            it.avatarBackgroundColorIndex,
                            item.toString()
                        )
                    )
            }
        }
        // The guest entry is always last, even when there are no visible tokens.
        sessions.add(Session.GuestSession())
        // This posts null when no token matches pendingUrl.
        mutableSelected.postValue(selected)
        mutableItems.postValue(sessions)
    }

}
