/*
 * Persists one keyed string in the private SharedPreferences file named uid.id.
 */
package app.storage

import android.content.Context
import android.content.SharedPreferences
import app.storage.base.Storage

class PreferenceStorage(
    context: Context,
    private var fallback: Storage?,
    protected var key: String?,
) : Storage() {

    private val prefs: SharedPreferences = context.getSharedPreferences(
        "uid.id", Context.MODE_PRIVATE
    )

    /**
     * Returns null when nothing is stored under the key, and the fallback is not consulted here.
     */
    override fun read() = prefs.getString(key, null)

    override fun getFallback() = fallback

    override fun write(value: String?) {
        // Null writes are ignored, so this method cannot clear a stored value. apply() saves the
        // change asynchronously.
        if (value != null) {
            prefs.edit()?.apply {
                putString(key, value)
                apply()
            }
        }
    }

    companion object {
    }
}
