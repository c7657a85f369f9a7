/*
 * Holds one cached key/value record with creation and modification timestamps. It writes the
 * record to ContentValues columns named by the companion constants, and builds updated copies from
 * incoming ContentValues.
 */
package app.install

import android.content.ContentValues

data class CacheEntry(
    val key: String,
    val value: String,
    val createAt: Long,
    val modifiedAt: Long,
) {

    fun toContentValues() = ContentValues().apply {
        put(KEY_COLUMN_NAME, key)
        put(VALUE_COLUMN_NAME, value)
        put(CREATED_AT_COLUMN_NAME, createAt)
        put(MODIFIED_AT_COLUMN_NAME, modifiedAt)
    }

    /**
     * Keeps the key and creation time, takes the new value from the value column, and stamps the
     * modification time with the current wall-clock milliseconds.
     */
    fun withValue(values: ContentValues) = copy(
        value = values.getAsString(VALUE_COLUMN_NAME),
        modifiedAt = System.currentTimeMillis()
    )

    internal companion object {
        const val KEY_COLUMN_NAME = "key"
        const val VALUE_COLUMN_NAME = "value"
        const val CREATED_AT_COLUMN_NAME = "createdAt"
        const val MODIFIED_AT_COLUMN_NAME = "modifiedAt"
    }
}
