/*
 * Holds the stored companies other than the current one for a screen, and drives deleting them.
 * loadCompanies reads the visible tokens and drops the one whose key equals the app's pendingUrl.
 * It then maps the rest to numbered active sessions and posts them. selectCompany must run first:
 * it remembers a key and posts a dialog signal. deleteSelectedCompany then removes that company
 * and either pops the screen, when no other company remains, or posts a success signal. Both
 * signals are wrapped in OnceValue.
 */
package app.ui.companies2

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.extensions.getCurrentUserValue
import app.strings.BaseViewModel
import com.rensatec.gema.global.App
import company.CompanyRemover
import company.TokenFilter
import company2.Company
import app.session2.SessionInfo
import country.CountryResources
import util2.OnceValue

class BrabeTorViewModel(
    application: Application,
) : BaseViewModel(application) {

    private val mutableCompanies = MutableLiveData<List<SessionInfo>>()
    val companies: LiveData<List<SessionInfo>> = mutableCompanies

    private val mutableShowDialog = MutableLiveData<OnceValue<Boolean>>()
    val showDialog: LiveData<OnceValue<Boolean>> = mutableShowDialog

    private val mutableDeleteSuccess = MutableLiveData<OnceValue<Boolean>>()
    val deleteSuccess: LiveData<OnceValue<Boolean>> = mutableDeleteSuccess

    private val repository = TokenFilter()

    private var selectedCompanyId: String = ""

    fun refresh() {
        loadCompanies()
    }

    private fun filterOtherCompanies(): List<Company> {
        val allCompanies = repository.getVisibleTokens()
        val currentCompanyId = App.instance.pendingUrl
        return allCompanies.filter { it.uniqueKey != currentCompanyId }
    }

    fun loadCompanies() {
        val filteredCompanies = filterOtherCompanies()

        // Tags count from 1, and only the last entry is marked active. For three companies the
        // tags are "1", "2" and "3", and only index 2 is active.
        val activeSessions = filteredCompanies.mapIndexed { index, company ->
            SessionInfo.ActiveSession(
                uniqueId = company.uniqueKey,
                companyName = company.companyName,
                companyCode = company.companyCode,
                userId = company.userId,
                country = company.country?.let { country ->
                    CountryResources.getCountryMap(country).getCurrentUserValue()
                } ?: "",
                branch = company.country?.code,
                level = company.avatarBackgroundColorIndex,
                meltatecTag = "${index + 1}",
                active = index == filteredCompanies.size - 1
            )
        }

        mutableCompanies.postValue(activeSessions)
    }

    fun selectCompany(uniqueKey: String) {
        selectedCompanyId = uniqueKey
        mutableShowDialog.postValue(OnceValue(true))
    }

    fun deleteSelectedCompany() {
        val allCompanies = repository.getVisibleTokens()

        // Requires a prior selectCompany whose key is still among the visible tokens, because
        // first throws otherwise.
        val isComp = allCompanies.first { it.uniqueKey == selectedCompanyId }

        CompanyRemover().remove(isComp)

        selectedCompanyId = ""

        // Uses the same filter as the list, so the current company is not counted as remaining.
        if (filterOtherCompanies().isEmpty()) {
            navController?.popBackStack()
        } else {
            mutableDeleteSuccess.postValue(OnceValue(true))
        }
    }

    fun navigateBack() {
        navController?.popBackStack()
    }
}
