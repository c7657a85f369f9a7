/*
 * Stores the last logged-in company as JSON under the "lastLoggedCompany" settings key, using the
 * same read, fallback and write-back flow as the company list cache. A parse of the current
 * Company shape counts as a miss when companyCode is null or Gson throws. parseCompanyWithFallback
 * then tries CompanyEncrypted239000 and CompanyEncrypted180, mapped by toAccount and toCard. With
 * save set, a converted company replaces the stored text, and a total failure stores null.
 */
package app.company.cache

import app.storage5.SettingsStore
import com.google.gson.GsonBuilder
import company2.Company
import company2.CompanyEncrypted180
import company2.CompanyEncrypted239000
import org.json.JSONObject
import renvevel.mapper.toAccount
import renvevel.mapper.toCard

class LastCompanyCache {

    companion object instance {

        fun getLastCompany(): Company? {
            val data = SettingsStore.storage.getString("lastLoggedCompany", null, true)
            // Returns null when nothing is stored; an exception from parseLastCompany is not
            // caught here.
            return data?.let { parseLastCompany(it) }
        }

        private fun toJsonString(company: Company): String {
            val gson = GsonBuilder().create()
            val json = gson.toJson(company, Company::class.java)
            return (json?.let { JSONObject(it) } ?: JSONObject()).toString()
        }

        fun parseLastCompany(jsonString: String, save: Boolean = true): Company? {
            val gson = GsonBuilder().create()
            return try {
                val company = gson.fromJson(jsonString, Company::class.java)
                if (company.companyCode == null) {
                    parseCompanyWithFallback(jsonString, save)
                } else company
            } catch (e: Exception) {
                val option = parseCompanyWithFallback(jsonString, save)
                // When Gson threw and no older shape matched, the first exception is rethrown; a
                // null companyCode with no match returns null instead.
                if (option != null) option else throw e
            }
        }

        fun parseCompanyWithFallback(jsonString: String, save: Boolean): Company? {
            val gson = GsonBuilder().create()
            return try {
                val companyEncrypted = gson.fromJson(jsonString, CompanyEncrypted239000::class.java)
                val company = companyEncrypted.toAccount()
                if (save) saveLastCompany(company)
                company
            } catch (e: Exception) {
                try {
                    val companyEncrypted = gson.fromJson(jsonString, CompanyEncrypted180::class.java)
                    val company = companyEncrypted.toCard()
                    if (save) saveLastCompany(company)
                    company
                } catch (e2: Exception) {
                    if (save) saveLastCompany(null)
                    null
                }
            }
        }

        fun saveLastCompany(company: Company?) {
            val json = company?.let { toJsonString(it) }
            SettingsStore.storage.setString("lastLoggedCompany", json, true)
        }
    }
}
