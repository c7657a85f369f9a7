/*
 * Wraps a SecureStorage built from the context and probes it once at construction with a contains
 * check; any exception is kept for initializationError instead of being thrown, so building the
 * client does not fail on a storage read. send removes, fetch reads and submit writes a value by
 * key.
 */
package ea

import android.content.Context
import app.provider.EntryTable
import app.provider.InfoTable
import app.sharedstorage.buildUri
import app.sharedstorage.getSharedProviderAuthority
import app.storage3.SecureStorage

/**
 * The secure sharing client: values kept encrypted in the shared provider's key-value table
 * through [SecureStorage], where the group's other apps read them.
 */
class EvneTix(context: Context) {
    private val storage = SecureStorage(context)

    /** Whether the storage answered a read once it had started. */
    private val readError: Throwable? = runCatching { storage.contains(PROBE_KEY) }.exceptionOrNull()

    fun initializationError(): Throwable? = readError

    fun send(key: String) = storage.remove(key)

    fun fetch(key: String): String? = storage.get(key)

    fun submit(key: String, value: String) = storage.put(key, value)

    companion object {
        private const val PROBE_KEY = "__lastProviderInstalled"

        /** Clears this app's own key-value and provider tables, entries first. */
        fun reset(context: Context) {
            // Returns without deleting anything when no shared provider authority is found for
            // this app.
            val authority = context.getSharedProviderAuthority() ?: return
            // Each delete runs in its own runCatching, so a failure on the entry table still lets
            // the info table be cleared; the null selection deletes every row.
            listOf(EntryTable.INSTANCE, InfoTable.INSTANCE).forEach { table ->
                runCatching { context.contentResolver.delete(buildUri(authority, table.path), null, null) }
            }
        }
    }
}
