/*
 * Generic content-provider repository: subclasses supply a table and a key column, and each
 * operation builds a content URI from a provider authority and that table's path, then inserts,
 * queries or deletes through the ContentResolver, with a CursorMapper turning objects into
 * ContentValues and cursors back into objects. Most operations take an optional provider, fall
 * back to the constructor authority and verify it first. Errors, including exceptions from the
 * resolver, are raised through throwError, and a delete that removes no rows also counts as an
 * error, so callers should check existence first.
 */
package app.storage3

import android.content.ContentValues
import android.content.Context
import app.provider.Table
import app.sharedstorage.buildUri
import app.sharedstorage.throwError
import app.sharedstorage.verifyProvider

abstract class AbstractContentRepository<T>(
    private val context: Context,
    private val authority: String,
    private val mapper: CursorMapper<T>,
) {

    protected abstract val table: Table

    /**
     * Column matched by key lookups and deletes, used as "<keyColumn>=?" with the key passed as a
     * bound argument.
     */
    protected abstract val keyColumn: String

    @Throws(StorageException::class)
    fun contains(key: String): Boolean = null != getByKey(key)

    @Throws(StorageException::class)
    fun insert(obj: T, provider: String? = null) {
        val theProvider = provider ?: authority
        context.verifyProvider(theProvider)
        val uri = buildUri(theProvider, table.path)
        try {
            if (context.contentResolver.insert(uri, mapper.toValues(obj)) == null) {
                throwError("Could not create row [$obj]")
            }
        } catch (e: Exception) {
            throwError("Could not create row [$obj]", e)
        }
    }

    @Throws(StorageException::class)
    fun insertAll(list: List<T>) {
        context.verifyProvider(authority)
        val uri = buildUri(authority, table.path)
        val objects: Array<ContentValues> = list.map { mapper.toValues(it) }.toTypedArray()

        try {
            val inserted = context.contentResolver.bulkInsert(uri, objects)
            // Any count other than the number of rows sent is rejected.
            if (inserted != objects.size) {
                // For example, sending 3 rows and getting 2 back reports [2/+3].
                throwError("Could not create all entries [$inserted/+${objects.size}]")
            }
        } catch (e: Exception) {
            throwError("Error creating entries", e)
        }
    }

    /**
     * With no selection every row of the table is targeted; with deleteByKey's selection, for
     * keyColumn "id" and key "abc", only rows whose id is abc. Zero deleted rows is treated as an
     * error, so deleting from an empty table or deleting a missing key throws.
     */
    protected fun deleteRows(
        table: Table,
        authority: String,
        selection: String? = null,
        selectionArgs: Array<String>? = null,
    ) {
        val uri = buildUri(authority, table.path)
        try {
            val deleted = context.contentResolver
                .delete(uri, selection, selectionArgs)
            if (deleted == 0) {
                throwError("Could not row with primary key [${selectionArgs?.firstOrNull()}]")
            }
        } catch (e: Exception) {
            throwError("Error deleting row with primary key [${selectionArgs?.firstOrNull()}]")
        }
    }

    @Throws(StorageException::class)
    fun deleteByKey(key: String, provider: String? = null) {
        val theProvider = provider ?: authority
        context.verifyProvider(theProvider)
        deleteRows(table, theProvider, selection = "$keyColumn=?", selectionArgs = arrayOf(key))
    }

    @Throws(StorageException::class)
    fun deleteAll(provider: String? = null) {
        val theProvider = provider ?: authority
        context.verifyProvider(theProvider)
        deleteRows(table, theProvider)
    }

    @Throws(StorageException::class)
    fun getByKey(key: String, provider: String? = null): T? {
        val theProvider = provider ?: authority
        context.verifyProvider(theProvider)
        val uri = buildUri(theProvider, table.path)
        val selection = "$keyColumn=?"
        try {
            return context.contentResolver.query(
                uri,
                null,
                selection,
                arrayOf(key),
                null,
            )?.use {
                // count is checked first so moveToFirst is never called on an empty cursor; when
                // several rows share the key, only the first is mapped.
                if (it.count == 0 || !it.moveToFirst()) {
                    null
                } else {
                    mapper.readOne(it)
                }
            }
        } catch (e: Exception) {
            throwError("Error getting row associated to id [$key]", e)
        }
    }

    @Throws(StorageException::class)
    fun getAll(provider: String? = null): List<T> {
        // The provider used for the query is verified, falling back to the default authority.
        val theProvider = provider ?: authority
        context.verifyProvider(theProvider)
        val uri = buildUri(theProvider, table.path)
        try {
            return context.contentResolver.query(
                uri,
                null,
                null,
                null,
                null,
            )?.use {
                // A null cursor from the resolver and an empty cursor both give an empty list,
                // never null.
                if (it.count > 0) {
                    mapper.readList(it)
                } else {
                    emptyList()
                }
            } ?: emptyList()
        } catch (e: Exception) {
            throwError("Error getting all row/s", e)
        }
    }
}
