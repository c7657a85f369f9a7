package app.provider3

import app.data.StorageEntry

/**
 * Simple encapsulation of a key and the [StorageEntry] read from a cursor
 */
internal data class CursorEntry(val key: String, val entry: StorageEntry)
