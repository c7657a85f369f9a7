/*
 * Wraps one fixed key of a ChainedEntryStore so subclasses read and write it without repeating the
 * key.
 */
package keys

import app.data.Result
import app.data.StorageEntry
import app.sharedstorage2.ChainedEntryStore

open class StoredValue(
    private val key: String,
    private val storage: ChainedEntryStore
) {
    fun read(): Result<StorageEntry?> = storage.getEntry(key)

    fun write(value: String) {
        storage.putValue(key, value)
    }
}
