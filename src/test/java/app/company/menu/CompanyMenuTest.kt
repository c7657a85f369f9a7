/*
 * Checks the menu and header that Colombia's country config builds once authenticated with a
 * company name, a code and a user ID, under Robolectric with the app's own Application class.
 */
package app.company.menu

import app.country2.Country
import app.country2.CountryConfigs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.rensatec.gema.global.App

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class CompanyMenuTest {

    /** The country's menu offers the token entry, second, only for a company with a name or code. */
    @Test
    fun tokenEntryNeedsACompany() {
        val config = CountryConfigs.forCode(Country.CO.code)
        // authenticate takes the company name, the code and the user ID in that order; a name
        // alone is enough to put entry 1002 second, between 1001 and 1003.
        val withCompany = config.authenticate("Acme", "", "u1")
        assertEquals(listOf(1001, 1002, 1003, 1004), withCompany.menuItems().map { it.id })
        assertEquals("token-profile-enabled", withCompany.menuItems()[1].states!!.keys.first())
        // With an empty name and code the same config leaves 1002 out and keeps the other three in
        // order.
        assertEquals(listOf(1001, 1003, 1004), config.authenticate("", "", "u1").menuItems().map { it.id })
    }

    /** The header names the company, else the country and the code; with neither it offers no profile. */
    @Test
    fun headerFallsBackToCountryAndCode() {
        // With no company name the header falls back to the country's name and the code, so "123"
        // gives "Colombia: 123".
        val menu = CountryConfigs.forCode(Country.CO.code).authenticate("", "123", "u1")
        assertEquals("Colombia: 123", menu.headerItem().text)
        assertEquals("Acme", CountryConfigs.forCode(Country.CO.code).authenticate("Acme", "123", "u1").headerItem().text)
        // With both name and code empty there is nothing to build a profile from, so the header
        // has no subtitle.
        assertNull(CountryConfigs.forCode(Country.CO.code).authenticate("", "", "u1").headerItem().subtitle)
    }
}
