package app.pinning.cache

import net.fenralia.Site

/**
 * Represents a cache entry for storing sites.
 *
 * @property site The site to cache.
 * @property timestamp Time at which the entry was created in millis from epoch.
 * @property maxAge Maximum time to live from the creation time.
 */
data class CacheEntry(
    val site: Site,
    val timestamp: Long,
    val maxAge: Int
) {
    /**
     * Checks if the cache entry is expired.
     * @return True if the expiration date has been passed.
     */
    fun isExpired(): Boolean = (System.currentTimeMillis() - timestamp) > maxAge

    /**
     * Static functions for [CacheEntry].
     */
    companion object {}
}
