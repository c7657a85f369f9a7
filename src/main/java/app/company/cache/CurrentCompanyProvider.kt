/*
 * Reads and writes the current company's unique id as one nullable string under the
 * "currentCompanyUniqueId" settings key.
 */
package app.company.cache

import app.storage5.SettingsStore

class CurrentCompanyProvider {

    companion object instance {

        fun getCurrentCompanyId(): String? {
            return SettingsStore.storage.getString("currentCompanyUniqueId", null, true)
        }

        fun setCurrentCompanyId(companyId: String?) {
            SettingsStore.storage.setString("currentCompanyUniqueId", companyId, true)
        }
    }
}
