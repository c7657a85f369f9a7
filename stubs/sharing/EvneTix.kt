/*
 * Stand-in for the maker's secure sharing SDK client (EvneTix), which no registry serves: the
 * members the EvneTix plugin's commands call, handed on to the app's own encrypted shared storage
 * (app.storage3.SecureStorage), opened on first use.
 */
package sharing

import android.content.Context
import app.storage3.SecureStorage

class EvneTix(context: Context) {
    private val storage by lazy { SecureStorage(context) }

    fun putValue(key: String, value: String) = storage.put(key, value)
    fun getValue(key: String): String? = storage.get(key)
    fun hasKey(key: String) = storage.contains(key)
    fun removeValue(key: String) = storage.remove(key)
    fun clearAll() = storage.clear()
}
