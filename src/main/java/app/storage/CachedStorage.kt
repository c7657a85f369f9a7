/*
 * Keeps a string in an in-memory ExpiringValue and falls back to another Storage when the cache
 * yields null.
 */
package app.storage

import app.storage.base.Storage
import app.util2.ExpiringValue

class CachedStorage(
    private var fallback: Storage?,
    key: String? = null,
) : Storage() {
    private val cache = ExpiringValue<String?>()

    /**
     * A cache hit is written back into the cache before it is returned. A null falls through to
     * the fallback's get().
     */
    override fun read() = cache.getValue()?.also {
        write(it)
    } ?: getFallback()?.get()

    override fun getFallback() = fallback

    override fun write(value: String?) = cache.setValue(value)
}
