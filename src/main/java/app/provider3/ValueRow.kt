package app.provider3

import android.content.ContentValues
import app.data.StorageEntry

/**
 * All three fields are read once in the constructor; entry is declared nullable though
 * extractEntry always builds one.
 */
internal class ValueRow(values: ContentValues) {
    val key: String = ProviderContract.extractKey(values)
    val entry: StorageEntry? = ProviderContract.extractEntry(values)
    val scope: String = ProviderContract.extractScope(values)
}
