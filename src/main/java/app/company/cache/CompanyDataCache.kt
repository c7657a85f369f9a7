/*
 * Keeps the company list as one JSON string under the "companiesData" settings key. loadCompanies
 * reads it and hands it to parseCompanies, which first tries the current CompaniesData shape. On
 * an empty list or any exception, parseCompanyWithFallback tries two older shapes in turn,
 * converting them with toAccountList or toCardList. When save is true, a converted result is
 * written back in the current shape, so later loads take the first path; if every shape fails,
 * null is written instead.
 */
package app.company.cache

import app.storage5.SettingsStore
import com.google.gson.GsonBuilder
import company2.CompaniesData
import company2.CompaniesData180
import company2.CompaniesData239000
import org.json.JSONObject
import renvevel.mapper.toAccountList
import renvevel.mapper.toCardList

class CompanyDataCache {

    companion object instance {

        fun loadCompanies(): CompaniesData {
            val data = SettingsStore.storage.getString("companiesData", null, true)
            // No stored string, or a parse that ends in null, yields an empty CompaniesData; an
            // exception rethrown by parseCompanies reaches the caller.
            return data?.let { parseCompanies(it) } ?: CompaniesData()
        }

        private fun toJsonString(companies: CompaniesData): String {
            val gson = GsonBuilder().create()
            val json = gson.toJson(companies, CompaniesData::class.java)
            // The Gson output is rebuilt through JSONObject, so the stored text is whatever
            // JSONObject.toString produces.
            return (json?.let { JSONObject(it) } ?: JSONObject()).toString()
        }

        fun parseCompanies(jsonString: String, save: Boolean = true): CompaniesData? {
            val gson = GsonBuilder().create()
            return try {
                val companies = gson.fromJson(jsonString, CompaniesData::class.java)
                // An empty list counts as a miss, so a stored empty list goes through the fallback
                // chain and, with save set, is replaced by null when no older shape matches.
                if (companies.companies.isEmpty()) parseCompanyWithFallback(jsonString, save) else companies
            } catch (e: Exception) {
                parseCompanyWithFallback(jsonString, save) ?: throw e
            }
        }

        fun parseCompanyWithFallback(jsonString: String, save: Boolean): CompaniesData? {
            val gson = GsonBuilder().create()
            return try {
                val companies = gson.fromJson(jsonString, CompaniesData239000::class.java)
                val result = companies.toAccountList()
                if (save) saveCompanies(result)
                result
            } catch (e: Exception) {
                try {
                    val companies = gson.fromJson(jsonString, CompaniesData180::class.java)
                    val result = companies.toCardList()
                    if (save) saveCompanies(result)
                    result
                } catch (e2: Exception) {
                    if (save) saveCompanies(null)
                    null
                }
            }
        }

        fun saveCompanies(companies: CompaniesData?) {
            val json = companies?.let { toJsonString(it) }
            SettingsStore.storage.setString("companiesData", json, true)
        }
    }
}
