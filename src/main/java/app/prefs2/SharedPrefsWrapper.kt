/*
 * Adapts the PrefsWrapper calls onto SettingsStore.storage, so SettingsStore.initialize must have
 * run before any method here is used.
 */
package app.prefs2

import app.storage5.SettingsStore

/**
 * Simple wrapper around the SettingsStore storage
 */
class SharedPrefsWrapper : PrefsWrapper {
    override fun putString(key: String, value: String, secure: Boolean) {
        SettingsStore.storage.setString(key, value, secure)
    }

    /**
     * Passes null as the default value; the secure flag is forwarded only on reads and writes,
     * because clear and remove take none.
     */
    override fun getString(key: String, secure: Boolean): String? {
        return SettingsStore.storage.getString(key, null, secure)
    }

    override fun clear() {
        SettingsStore.storage.clear()
    }

    override fun remove(key: String) {
        SettingsStore.storage.remove(key)
    }
}
