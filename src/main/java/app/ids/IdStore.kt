/*
 * read gives null for an absent key; writing null removes it, and apply updates memory at once and
 * the disk later.
 */
package app.ids

import android.content.Context

/**
 * The app's own ids by key, in its private preferences.
 */
class IdStore(context: Context) {
    private val prefs = context.getSharedPreferences("ids", Context.MODE_PRIVATE)

    fun read(key: String): String? = prefs.getString(key, null)

    fun write(key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }
}
