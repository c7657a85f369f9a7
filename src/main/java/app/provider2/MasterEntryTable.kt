/*
 * Reads and writes CacheEntry rows in a content provider's entry table, matched by the key column.
 * loadEntries pulls every entry from the given master authority and passes them to insertAll
 * before returning them, while saveEntry updates one existing row at a chosen authority.
 */
package app.provider2

import android.content.Context
import app.install.CacheEntry
import app.provider.EntryTable
import app.provider.Table
import app.sharedstorage.buildUri
import app.sharedstorage.throwError
import app.sharedstorage.verifyProvider
import app.storage3.AbstractContentRepository

class MasterEntryTable(private val context: Context, private val authority: String) :
    AbstractContentRepository<CacheEntry>(context, authority, MasterEntryMapper) {

    override val table: Table
        get() = EntryTable.INSTANCE

    override val keyColumn: String
        get() = "key"

    fun loadEntries(master: String): List<CacheEntry> {
        val pullValues = getAll(master)
        insertAll(pullValues)
        return pullValues
    }

    fun saveEntry(newEntry: CacheEntry, uriAuthority: String?) {
        // A null authority means this table's own authority is used.
        val auxAuthority = uriAuthority ?: authority
        context.verifyProvider(auxAuthority)
        val uri = buildUri(auxAuthority, table.path)
        val values = MasterEntryMapper.toValues(newEntry)
        val where = "$keyColumn=?"
        try {
            // update returns the count of changed rows, so 0 means no row has this key; saveEntry
            // never inserts a new row.
            if (context.contentResolver.update(uri, values, where, arrayOf(newEntry.key)) == 0) {
                throwError("Could not save entry [$newEntry]")
            }
        } catch (e: Exception) {
            throwError("Error updating entry [$newEntry]", e)
        }
    }
}
