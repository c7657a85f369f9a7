package app.provider3

import android.content.ContentValues
import app.data.StorageEntry

/**
 * All three fields are read once in the constructor; extractEntry always builds an entry.
 */
internal class ValueRow(values: ContentValues) {
    val key: String = ProviderContract.extractKey(values)
    val entry: StorageEntry = ProviderContract.extractEntry(values)
    val scope: String = ProviderContract.extractScope(values)
}
