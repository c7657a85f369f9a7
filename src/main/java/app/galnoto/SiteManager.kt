/*
 * Holds one process-wide site catalog and resolves hosts to Site objects through a chain of
 * MelriRex providers. applyCatalogConfig must run first, because it builds the memory-over-storage
 * provider chain and records the config. loadCatalog then fills the catalog from that chain when
 * none is held. replaceCatalog swaps in a catalog from a DTO when the provider accepts it, and
 * getSiteByHost loads the catalog if needed before looking up the host.
 */
package app.galnoto

import android.content.Context
import logging.LogLevel
import app.logging.ErrorLogger
import app.network.tls.failAndLog
import app.network.tls.failAndLog as failAndLogCause
import app.pinning.cache.MemoryCatalogProvider
import app.pinning.cache.StorageCatalogProvider
import app.pinning2.PinningConfig
import com.rensatec.ethermobilesdk.pinning.data.catalog.GalnoToDTO
import net.fenralia.Site
import site.GalnoTo
import site.findSite
import melrirex.MelriRex

object SiteManager {
    private lateinit var provider: MelriRex
    private var catalog: GalnoTo? = null
    private var catalogConfig: PinningConfig? = null
    private val lock = Object()

    /**
     * A config with the same id keeps the existing providers and catalog. A new id rebuilds the
     * chain and drops the catalog, so the next load uses the new config. resetCatalog is honoured
     * in every case, including the first call.
     */
    fun applyCatalogConfig(context: Context, catalogConfig: PinningConfig) {
        when {
            this.catalogConfig == null ->
                setProviders(
                    catalogConfig = catalogConfig,
                    cacheProvider = MemoryCatalogProvider(),
                    preferencesProvider = StorageCatalogProvider(context),
                )

            this.catalogConfig!!.id != catalogConfig.id -> {
                setProviders(
                    catalogConfig = catalogConfig,
                    cacheProvider = MemoryCatalogProvider(),
                    preferencesProvider = StorageCatalogProvider(context),
                )
                catalog = null
            }
        }

        if (catalogConfig.resetCatalog) {
            ErrorLogger.log("sitemanager reset catalog")
            provider.reset()
            catalog = null
        }
    }

    /**
     * Does nothing while a catalog is already held. A null from findGalnoTo goes to failAndLog
     * inside the try, so it is caught and reported again with its cause attached. Both provider
     * and catalogConfig must have been set before this runs.
     */
    @Synchronized
    fun loadCatalog() {
        ErrorLogger.log("sitemanager load catalog")
        synchronized(lock) {
            if (catalog == null) {
                ErrorLogger.log("sitemanager catalog is null")
                try {
                    catalog = provider.findGalnoTo(catalogConfig!!)
                        ?: failAndLog("An error has happened while trying to load the catalog")
                } catch (e: Throwable) {
                    failAndLogCause("An error has happened while trying to load the catalog", cause = e)
                }
            }
        }
    }

    fun replaceCatalog(galnoTo: GalnoToDTO) {
        ErrorLogger.log(LogLevel.INFO, "sitemanager replace catalog with revision [${galnoTo.revision}]")
        synchronized(lock) {
            when {
                // If the provider rejects the DTO, the current catalog stays as it is. On
                // acceptance the provider is reset before the new catalog is taken from the DTO.
                provider.accepts(galnoTo) -> {
                    ErrorLogger.log(LogLevel.INFO, "catalog was replaced with revision ${galnoTo.revision}")
                    ErrorLogger.log("sitemanager will reset provider")
                    provider.reset()
                    ErrorLogger.log("sitemanager did reset provider")
                    catalog = provider.getSiteSettings(galnoTo)
                }

                else -> {
                    ErrorLogger.log(LogLevel.INFO, "remote catalog is not newer, keeping existing catalog")
                }
            }
        }
    }

    /**
     * Storage is the memory provider's parent, so lookups go memory first; memory is storage's
     * fallback, so the sites that storage reads are cached in memory.
     */
    fun setProviders(
        catalogConfig: PinningConfig,
        cacheProvider: MelriRex,
        preferencesProvider: MelriRex,
    ) {
        cacheProvider.parent = preferencesProvider
        preferencesProvider.fallback = cacheProvider
        this.provider = cacheProvider
        this.catalogConfig = catalogConfig
    }

    @Synchronized
    fun getSiteByHost(host: String): Site {
        ErrorLogger.log("sitemanager get site by host: [$host]")
        try {
            loadCatalog()
            // The lookup has two steps: the catalog maps the host to a site entry, and that
            // entry's id then fetches the full Site from the provider chain. A null at either step
            // fails with the host name.
            return catalog?.let { it.findSite(host) }?.let { site ->
                provider.findSite(site.id)
            } ?: failAndLog("Site [$host] not found")
        } catch (e: Throwable) {
            failAndLogCause(
                "An error has happened while trying to load the catalog [site: $host]: [${e.message}]",
                cause = e,
            )
        }
    }
}
