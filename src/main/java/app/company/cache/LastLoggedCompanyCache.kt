/*
 * Keeps one last logged-in company per country, under "lastLoggedCompany" followed by the country
 * code. Parsing reuses LastCompanyCache.parseCompanyWithFallback for older shapes. getLastLogged
 * passes save as false so nothing lands under the shared key, and it writes the re-serialized
 * company back to the country key itself.
 */
package app.company.cache

import app.storage5.SettingsStore
import com.google.gson.GsonBuilder
import company2.Company
import org.json.JSONException
import org.json.JSONObject

class LastLoggedCompanyCache {

    companion object instance {

        fun getLastLogged(countryCode: String): Company? {
            val data = SettingsStore.storage.getString("lastLoggedCompany$countryCode", null, true)
            return data?.let { parseLastLogged(it, false) }?.also { company ->
                // An entry read from an older format is stored again under this country's key.
                val json = toJsonString(company)
                // Comparing against the raw text skips the write when the stored JSON already
                // equals what toJsonString produces.
                if (json != data) SettingsStore.storage.setString("lastLoggedCompany$countryCode", json, true)
            }
        }

        @Throws(JSONException::class)
        private fun toJsonString(company: Company): String {
            val gson = GsonBuilder().create()
            val json = gson.toJson(company, Company::class.java)
            return (json?.let { JSONObject(it) } ?: JSONObject()).toString()
        }

        fun parseLastLogged(jsonString: String, save: Boolean = true): Company? {
            val gson = GsonBuilder().create()
            return try {
                val company = gson.fromJson(jsonString, Company::class.java)
                if (company.companyCode == null) {
                    // With save true, the fallback writes its result, or null, under
                    // LastCompanyCache's own "lastLoggedCompany" key rather than the country key.
                    LastCompanyCache.parseCompanyWithFallback(jsonString, save)
                } else company
            } catch (e: Exception) {
                val option = LastCompanyCache.parseCompanyWithFallback(jsonString, save)
                if (option != null) option else throw e
            }
        }

        @Throws(JSONException::class)
        fun saveLastLogged(company: Company?, countryCode: String?) {
            // A null country code makes this a no-op; a null company stores null under the country
            // key.
            countryCode?.let { code ->
                val json = company?.let { toJsonString(it) }
                SettingsStore.storage.setString("lastLoggedCompany$code", json, true)
            }
        }

        fun clearLastLogged(countryCode: String?) {
            SettingsStore.storage.remove("lastLoggedCompany$countryCode")
        }
    }
}
