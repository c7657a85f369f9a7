/*
 * Strings are written and read per key, with a flag on each call choosing the store side; clear
 * and remove take no flag.
 */
package app.prefs2

/**
 * Key-value store behind the local storage plugin; secure selects the encrypted side.
 */
interface PrefsWrapper {
    fun putString(key: String, value: String, secure: Boolean)

    fun getString(key: String, secure: Boolean): String?

    fun clear()

    fun remove(key: String)
}
