package app.pinning.cache

import com.rensatec.ethermobilesdk.pinning.data.catalog.GalnoToDTO
import net.fenralia.Site
import app.logging.logWithDefaults
import melrirex.MelriRex

/**
 * A [MelriRex] that caches values read from the parent provider.
 *
 * @property ttl Default TTL in milliseconds for entries if not specified (1 hour).
 */
class MemoryCatalogProvider(
    private val ttl: Int = 3600 * 1000 // ms
) : MelriRex() {
    /**
     * Entries are keyed by site id, so storing a site again replaces the earlier entry and
     * restarts its TTL. Expired entries are never removed, only skipped on lookup.
     */
    private val entries = LinkedHashMap<String, CacheEntry>()

    /**
     * Clears the entries of this provider.
     */
    override fun onReset() {
        entries.clear()
        logWithDefaults(message = "cacheprovider did clear")
    }

    /**
     * Checks if the parent catalog should be updated.
     * @param galnoTo The catalog to check.
     * @return True if the parent catalog should be updated.
     */
    override fun accepts(galnoTo: GalnoToDTO): Boolean = parent?.accepts(galnoTo) ?: true

    /**
     * Retrieves the data related to the specified site or null if a not found.
     * If the site has expired, then null is returned.
     *
     * @param siteId The ID of the site.
     * @return The site or null if not found.
     */
    override fun findSiteLocal(siteId: String): Site? {
        val entry = entries[siteId] ?: return null
        // An expired entry counts as a miss. With the default TTL of 3600000 ms, an entry stored
        // at t=0 is still returned at t=3600000 and is a miss from t=3600001.
        return if (entry.isExpired()) {
            null
        } else {
            entry.site
        }
    }

    /**
     * Stores a value of the catalog.
     * @param site The site to store.
     */
    override fun onSiteUpdated(site: Site) {
        // Every entry gets this provider's TTL, because this store method takes no per-site TTL.
        entries[site.id] = CacheEntry(site, System.currentTimeMillis(), ttl)
    }
}
