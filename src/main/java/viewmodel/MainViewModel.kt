package viewmodel

import android.app.Application
import androidx.navigation.NavController
import app.constants.HomeNavigator
import app.strings.BaseViewModel
import com.rensatec.gema.global.App
import company2.Company

class MainViewModel(application: Application) : BaseViewModel(application) {

    fun bindNavController(navController: NavController?) {
        this.navController = navController
    }

    /** Nothing left to start here: the splash has restored the company the user last worked with. */
    fun start() {
    }

    fun getCurrentCompany(): Company? = App.instance.currentCompany ?: App.instance.selectedCompany

    /** A campaign is handled once; later calls leave it as it is. */
    fun handlePendingCampaign() {
        val campaign = App.instance.pendingCampaign ?: return
        if (campaign.isAlreadyHandled) return
        App.instance.markPendingCampaignRead()
    }

    /** Opens the company list, where the user picks the company the main screen shows. */
    fun refresh() {
        navController?.navigate(HomeNavigator.getChangeCompanyAction())
    }

    fun navigateBack() {
        // Does nothing while navController is null.
        navController?.popBackStack()
    }

    /**
     * Has an empty body, so calling it changes no state.
     */
    fun reset() {
    }
}
