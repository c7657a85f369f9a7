/*
 * Checks that a company stored in the 180 format, parsed with Gson and converted by toCardList,
 * keeps its stored values and gets empty or null values for the fields that format lacks.
 */
package renvevel.mapper

import app.country2.Country
import com.google.gson.Gson
import company2.CompaniesData180
import company2.Company
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ModelMappersTest {

    @Test
    fun companiesStoredInThe180FormatBecomeTheSameCompaniesWithEmptyNewFields() {
        // One company in the old format, with name, avatar index and flags. It has no client id,
        // business id, language or encrypted id.
        val json = """{"companies":[{"country":"PE","companyCode":"12345678","userId":"ANA",""" +
            """"companyName":"Acme","avatarBackgroundColorIndex":2,"hasMelvaVo":true,""" +
            """"hasBiometryEnabled":false,"userDataJson":"{}"}]}"""

        // single fails unless exactly one company comes out.
        val company = Gson().fromJson(json, CompaniesData180::class.java).toCardList().companies.single()

        // Equal to the company a new login for the same country, code and user builds, so it is
        // replaced, not added again.
        assertEquals(Company(Country.PE, "12345678", "ANA", "", "", "", ""), company)
        // The stored name is kept; the three fields the old format lacks become empty strings.
        assertEquals(listOf("Acme", "", "", ""), listOf(company.companyName, company.clientId, company.businessId, company.language))
        assertEquals(2, company.avatarBackgroundColorIndex)
        // The encrypted id is left null, not empty.
        assertNull(company.encryptedSalesForceId)
    }
}
