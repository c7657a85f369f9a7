package app.company.cache

import app.storage5.SettingsStore

class CurrentCompanyProvider {

    companion object CurrentCompanyStore {

        fun getCurrentCompanyId(): String? {
            // Null means no company has been selected.
            return SettingsStore.storage.getString("currentCompanyUniqueId", null, secure=true)
        }

        fun setCurrentCompanyId(companyId: String?) {
            SettingsStore.storage.putString("currentCompanyUniqueId", companyId, secure=true)
        }
    }
}
