/*
 * Turns the first row of a query cursor into a CursorEntry, reading the key and the entry fields
 * by column name.
 */
package app.provider3

import android.database.Cursor
import app.data.StorageEntry

/**
 * Helper object to retrieve an Entry from a cursor.
 */
internal object CursorReader {

    /**
     * Only the first row is read, and an empty cursor yields null; the column names match the ones
     * EntryCursor writes.
     */
    fun readEntry(cursor: Cursor): CursorEntry? = if (cursor.moveToFirst()) {
        val key = cursor.getString(cursor.getColumnIndex("_id"))
        val value = cursor.getString(cursor.getColumnIndex("value"))
        val created = cursor.getString(cursor.getColumnIndex("created"))
        val modified = cursor.getString(cursor.getColumnIndex("modified"))
        val version = cursor.getString(cursor.getColumnIndex("version"))
        val entry = StorageEntry(
            value = value,
            created = created,
            modified = modified,
            version = version
        )
        CursorEntry(key, entry)
    } else {
        null
    }
}
