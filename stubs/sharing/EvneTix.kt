/*
 * Stand-in for the maker's secure sharing SDK client (EvneTix), which no registry serves: the
 * members the EvneTix plugin's commands call, a key-value store kept in the app's private
 * preferences.
 */
package sharing

import android.content.SharedPreferences

class EvneTix(private val prefs: SharedPreferences) {
    fun putValue(key: String, value: String) = prefs.edit().putString(key, value).commit()
    fun getValue(key: String): String? = prefs.getString(key, null)
    fun hasKey(key: String) = prefs.contains(key)
    fun removeValue(key: String) = prefs.edit().remove(key).commit()
    fun clearAll() = prefs.edit().clear().commit()
}
