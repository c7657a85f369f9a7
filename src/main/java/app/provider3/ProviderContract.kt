package app.provider3

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import app.data.StorageEntry

internal object ProviderContract {

    /**
     * Extracts the key from contract.
     */
    fun extractKey(contentValues: ContentValues): String = keyOf(contentValues)

    /**
     * Extracts the scope from contract.
     */
    fun extractScope(contentValues: ContentValues): String = scopeOf(contentValues)

    /**
     * Returns the entry in contract.
     */
    fun extractEntry(contentValues: ContentValues): StorageEntry = entryOf(contentValues)

    fun queryEntry(resolver: ContentResolver, authority: String, key: String, scope: String): CursorEntry? {
        // The URI path is scope then key, and the same pair is also passed as selection arguments.
        val uri = Uri.parse(String.format("content://%s/%s/%s", authority, scope, key))
        // A null cursor from the resolver yields null, as does an empty one via readEntry.
        val cursor = resolver.query(uri, null, null, arrayOf(scope, key), null)
            ?: return null
        // use closes the cursor after reading, even if readEntry throws.
        return cursor.use(CursorReader::readEntry)
    }

    /**
     * Mapper that creates the values from key and entry values.
     */
    fun toContentValues(scope: String, key: String, entry: StorageEntry?) = ContentValues().apply {
        put("scope", scope)
        put("key", key)
        // A null entry still writes all four columns as explicit nulls rather than omitting them.
        put("value", entry?.value)
        put("created", entry?.created)
        put("modified", entry?.modified)
        put("version", entry?.version)
    }

    /**
     * Update this Entry with these values
     */
    fun updateEntry(resolver: ContentResolver, authority: String, values: ContentValues) {
        // The target URI comes from the scope and key columns inside values, so both must be
        // present.
        val uri = Uri.parse(String.format("content://%s/%s/%s", authority, scopeOf(values), keyOf(values)))
        resolver.update(uri, values, null, null)
    }

    /**
     * Inserts an [StorageEntry] element into storage.
     */
    fun insertEntry(resolver: ContentResolver, authority: String, scope: String, key: String, entry: StorageEntry?) {
        val uri = Uri.parse(String.format("content://%s/%s/%s", authority, scope, key))
        resolver.insert(uri, toContentValues(scope, key, entry))
    }

    /**
     * Sends an empty bulk insert to the URI of the given [scope].
     */
    @Suppress("unused")
    fun clearScope(resolver: ContentResolver, authority: String, scope: String) {
        val uri = Uri.parse(String.format("content://%s/%s/%s", authority, scope, ""))
        resolver.bulkInsert(uri, arrayOf())
    }

    /**
     * Extracts key from the fields of the Map.
     */
    private fun keyOf(values: ContentValues): String = values.getAsString("key")

    /**
     * Extracts scope from the fields of the Map.
     */
    private fun scopeOf(contentValues: ContentValues): String = contentValues.getAsString("scope")

    /**
     * Returns the encapsulated [StorageEntry] value of the record.
     */
    private fun entryOf(contentValues: ContentValues): StorageEntry = StorageEntry(
        value = contentValues.getAsString("value"),
        created = contentValues.getAsString("created"),
        modified = contentValues.getAsString("modified"),
        version = contentValues.getAsString("version")
    )
}
