/*
 * Builds a chain of entry stores. A read falls through to the next store until one succeeds, and a
 * write goes to this store and every store after it. Subclasses supply the loading, fetching and
 * writing. A hit found further down is copied back into earlier stores through the previous links.
 * putValue combines a read with a chain-wide write to stamp timestamps and a fixed version string.
 */
package app.sharedstorage2

import app.data.Result
import app.data.StorageEntry
import java.text.SimpleDateFormat
import java.util.Locale

abstract class ChainedEntryStore(group: String) {

    /**
     * The two links are set independently: appendProvider sets only next, so previous must be
     * wired with setPrevious for upstream copies to reach earlier stores.
     */
    private var previous: ChainedEntryStore? = null
    private var next: ChainedEntryStore? = null

    protected abstract fun loadAll(): Map<String, StorageEntry>
    protected abstract fun fetchEntry(key: String): Result<StorageEntry>
    protected abstract fun putEntry(key: String, value: StorageEntry): Result<Unit>

    fun setNext(next: ChainedEntryStore?) {
        this.next = next
    }

    fun setPrevious(previous: ChainedEntryStore?) {
        this.previous = previous
    }

    /**
     * Writes to this store first and then recurses through every previous store. Failed write
     * results are ignored.
     */
    private fun propagateUpstream(key: String, value: StorageEntry) {
        putEntry(key, value)
        previous?.propagateUpstream(key, value)
    }

    /**
     * Unlike propagateUpstream, this skips the current store and writes only to the stores before
     * it.
     */
    protected fun cacheUpstream(key: String, value: StorageEntry) {
        previous?.propagateUpstream(key, value)
    }

    private fun putLocalAndPrevious(key: String, value: StorageEntry) {
        putEntry(key, value)
        previous?.putEntry(key, value)
    }

    /**
     * Walks the next links recursively and attaches the provider at the end of the chain.
     */
    fun appendProvider(provider: ChainedEntryStore) {
        val current = next
        if (current == null) {
            next = provider
        } else {
            current.appendProvider(provider)
        }
    }

    /**
     * A non-success local result falls through to next. At the tail, the local Loading or Error is
     * returned. On a hit, the value is also rewritten here and in every previous store.
     */
    fun getEntry(key: String): Result<StorageEntry> {
        val result = fetchEntry(key)
        return when (result) {
            is Result.Success -> {
                propagateUpstream(key, result.value)
                result
            }
            else -> next?.getEntry(key) ?: result
        }
    }

    fun storeEntry(key: String, value: StorageEntry) {
        putEntry(key, value)
        next?.storeEntry(key, value)
    }

    /**
     * An existing entry keeps its created value and only modified is refreshed. A new entry gets
     * the same timestamp for both. The getEntry read can itself copy entries upstream before the
     * write happens.
     */
    fun putValue(key: String, value: String?) {
        val timestamp = TimestampUtil.formatTimestamp(dateFormat)
        val current = getEntry(key)
        val entry = if (current is Result.Success) {
            current.value.copy(
                value = value,
                modified = timestamp,
                version = "1.2.0",
            )
        } else {
            StorageEntry(
                value = value,
                created = timestamp,
                modified = timestamp,
                version = "1.2.0",
            )
        }
        storeEntry(key, entry)
    }

    fun getAll(): Map<String, StorageEntry> = loadAll()

    companion object {
        // Holds one SimpleDateFormat per thread, because SimpleDateFormat is not thread-safe.
        private val dateFormat = object : ThreadLocal<SimpleDateFormat>() {
            override fun initialValue(): SimpleDateFormat =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT)
        }
    }
}
