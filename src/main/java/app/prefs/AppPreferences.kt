/*
 * Reads and writes booleans and strings in one private SharedPreferences file, reopening it on
 * every call. Writes use apply, so they are saved asynchronously.
 */
package app.prefs

import android.content.Context

class AppPreferences(private val context: Context) {

    private val prefsName = "UniqueAppStore"

    /**
     * A missing key reads as false.
     */
    fun readBoolean(key: String): Boolean { return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)?.getBoolean(key, false) ?: false }

    /**
     * A missing key reads as null.
     */
    fun readString(key: String): String? { return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)?.getString(key, null) }

    fun writeBoolean(key: String, value: Boolean) { context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)?.edit()?.putBoolean(key, value)?.apply() }

    fun writeString(key: String, value: String) { context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)?.edit()?.putString(key, value)?.apply() }

}
