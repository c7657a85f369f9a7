/*
 * Keeps every value as a string in one private preferences file, and passes secure values through
 * the optional cipher on the way in and out. The typed getters parse the stored text back. Writes
 * use apply, so they are queued rather than awaited. Nothing records which keys were encoded, so a
 * key must be read with the same isSecure flag it was written with.
 */
package storage

import android.content.Context

/**
 * Preferences in one shared-preferences file; values written or read as secure pass through the
 * cipher, so they are kept only in encoded form. Every value is kept as text.
 */
class SecurePreferences(
    context: Context,
    name: String = "secure.preferences.storage",
    migration: Boolean = false,
    private val cipher: StringCodec? = null
) : Preferences {

    private val preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    val isEmpty: Boolean
        get() = preferences.all.isEmpty()

    private fun read(key: String, isSecure: Boolean): String? {
        // A missing key yields null before any decoding, so the cipher never sees absent values.
        val stored = preferences.getString(key, null) ?: return null
        return if (isSecure && cipher != null) cipher.decode(stored) else stored
    }

    private fun write(key: String, value: String?, isSecure: Boolean) {
        // A null value skips the cipher and is put as null, which removes the key from the
        // preferences.
        val stored = if (value != null && isSecure && cipher != null) cipher.encode(value) else value
        preferences.edit().putString(key, stored).apply()
    }

    override fun getString(key: String, defValue: String?, isSecure: Boolean): String? =
        read(key, isSecure) ?: defValue

    override fun getInt(key: String, defValue: Int, isSecure: Boolean): Int =
        read(key, isSecure)?.toIntOrNull() ?: defValue

    override fun getFloat(key: String, defValue: Float, isSecure: Boolean): Float =
        read(key, isSecure)?.toFloatOrNull() ?: defValue

    override fun getLong(key: String, defValue: Long, isSecure: Boolean): Long =
        read(key, isSecure)?.toLongOrNull() ?: defValue

    override fun getBoolean(key: String, defValue: Boolean, isSecure: Boolean): Boolean =
        read(key, isSecure)?.toBooleanStrictOrNull() ?: defValue

    override fun setString(key: String, value: String?, isSecure: Boolean) = write(key, value, isSecure)

    override fun setInt(key: String, value: Int, isSecure: Boolean) = write(key, value.toString(), isSecure)

    override fun setFloat(key: String, value: Float, isSecure: Boolean) = write(key, value.toString(), isSecure)

    override fun setLong(key: String, value: Long, isSecure: Boolean) = write(key, value.toString(), isSecure)

    override fun setBoolean(key: String, value: Boolean, isSecure: Boolean) = write(key, value.toString(), isSecure)

    override fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }

    override fun clear() {
        preferences.edit().clear().apply()
    }

    override fun keys(): Set<String> = preferences.all.keys
}
