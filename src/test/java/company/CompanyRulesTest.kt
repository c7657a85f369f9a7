/*
 * Checks company storage, removal and switching after StartLauncher has started the app. The tests
 * go through App.instance and the finder, remover and selection helpers, all working on the app's
 * own storage.
 */
package company

import app.company.cache.CurrentCompanyProvider
import app.country2.Country
import app.ui.companies.CompanySelectionViewModel
import com.google.firebase.messaging.ShadowFirebaseMessaging
import com.rensatec.gema.global.App
import company2.Company
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.StartLauncher

/** The rules the company screens rest on, on the started app's own storage. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [ShadowFirebaseMessaging::class])
class CompanyRulesTest {
    /**
     * Builds a company whose third field is the code with "u" in front. The name and country can
     * vary, and the other fields stay empty.
     */
    private fun company(code: String, name: String = "", country: Country = Country.CO) =
        Company(country, code, "u$code", name, "", "", "")

    @Before
    fun start() {
        // Starts the app before each test so that App.instance and its storage exist, with magisk
        // turned off.
        StartLauncher().run(magisk = false)
    }

    /** A new company takes the next avatar colour; one stored again replaces its copy and keeps its colour. */
    @Test
    fun storingACompanyAgainReplacesItsCopy() {
        App.instance.selectCompany(company("1"))
        App.instance.selectCompany(company("2"))
        // Selecting code "1" again, now named Acme, must update the stored copy rather than add a
        // third company.
        App.instance.selectCompany(company("1", "Acme"))
        val stored = CurrentCompanyFinderAll().findAll()
        // The updated company keeps its first place and colour 0, and company 2 keeps colour 1.
        assertEquals(listOf("Acme", ""), stored.map { it.companyName })
        assertEquals(listOf(0, 1), stored.map { it.avatarBackgroundColorIndex })
    }

    /** Removing the current (and default) company clears the selection, the saved one included. */
    @Test
    fun removingTheCurrentCompanyClearsTheSelection() {
        val current = company("1")
        App.instance.selectCompany(current)
        // Also marks it as the selected token, so the removal has to clear that selection as well.
        TokenSelectionSetter().setSelectedToken(current, true)
        CompanyRemover().remove(current)
        assertNull(App.instance.pendingUrl)
        assertNull(CurrentCompanyProvider.getCurrentCompanyId())
        assertNull(App.instance.selectedCompany)
        assertEquals(emptyList<Company>(), CurrentCompanyFinderAll().findAll())
    }

    /** Switching to a company of another country moves the app to that country. */
    @Test
    fun switchingToAnotherCountrysCompanyChangesTheCountry() {
        val peru = company("9", country = Country.PE)
        App.instance.selectCompany(peru)
        // Selects by uniqueKey, the way the selection screen refers to companies.
        CompanySelectionViewModel(App.instance).selectCompany(peru.uniqueKey)
        assertEquals(Country.PE, App.instance.country)
        // The selected company becomes the current one along with the change of country.
        assertEquals(peru, App.instance.currentCompany)
    }
}
