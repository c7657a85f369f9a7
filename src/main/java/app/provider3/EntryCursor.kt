package app.provider3

import android.database.MatrixCursor
import app.data.StorageEntry

/**
 * [StorageEntry] is a data structure that stores value, created, modified and version. This cursor maps
 * that entry into a [MatrixCursor] holding a single row with the key and the entry fields.
 *
 * Example:
 *      val cursor = EntryCursor(key, entry)
 * where:
 * @param key   is the key of the state you are storing
 * @param entry is the associated entry value in storage.
 */
class EntryCursor(key: String, entry: StorageEntry?) : MatrixCursor(arrayOf("_id", "value", "created", "modified", "version")) {

    /**
     * Always holds exactly one row; a null entry leaves every field except the key null.
     */
    init {
        addRow(
            arrayOf(
                key,
                entry?.value,
                entry?.created,
                entry?.modified,
                entry?.version
            )
        )
    }

    /**
     * An empty companion named Factory.
     */
    companion object Factory
}
