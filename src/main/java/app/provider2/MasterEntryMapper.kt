/*
 * Maps CacheEntry values to and from content provider data: cursor reads go to Cursor extension
 * functions, and writes go to toContentValues.
 */
package app.provider2

import android.database.Cursor
import app.install.CacheEntry
import app.sharedstorage.parseRepositoryEntry
import app.sharedstorage.readEntries
import app.storage3.CursorMapper

object MasterEntryMapper : CursorMapper<CacheEntry> {
    override fun readList(cursor: Cursor) = cursor.readEntries()

    override fun toValues(value: CacheEntry) = value.toContentValues()

    override fun readOne(cursor: Cursor) = cursor.parseRepositoryEntry()
}
