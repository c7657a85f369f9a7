package app.pinning.cache

import android.content.Context
import com.rensatec.ethermobilesdk.pinning.data.catalog.PinningConfigDTO
import com.rensatec.ethermobilesdk.pinning.data.catalog.GalnoToDTO
import com.rensatec.ethermobilesdk.pinning.data.catalog.SiteDTO
import com.google.gson.Gson
import app.logging.logWithDefaults
import app.pinning2.PinningConfig
import app.tls.verify.TrustError.CatalogVerifyError
import app.network.tls.throwError as throwCatalogVerifyError
import app.pinning3.CatalogVerifier as SignatureVerifier
import ether.storage.PropertyStorage as PropertiesStorage
import ether.storage.SharedPropertyStorage
import net.fenralia.Site
import pinning.catalog.PinningConfigParser
import pinning.mapper.toSite
import pinning.mapper.toGalnoTo
import pinning.mapper.toSiteWithCertificates
import site.GalnoTo
import melrirex.MelriRex
import storage.Preferences
import storage.SecurePreferences
import java.io.InputStream

/**
 * A [MelriRex] that returns data parsed from the file stored in the application bundle.
 */
class StorageCatalogProvider(
    private val context: Context,
    private val propertiesStorage: PropertiesStorage = SharedPropertyStorage(context),
    private val catalogStorage: Preferences = SecurePreferences(context, "ether.mobile.sdk.pinning.catalog")
) : MelriRex() {
    /**
     * Helper to parse the content of the catalog.
     */
    private val configParser = PinningConfigParser()
    /**
     * Helper to check if the catalog contents have been changed.
     */
    private val signatureVerifier = SignatureVerifier()
    /**
     * Helper to parse JSON string fields.
     */
    private val gson = Gson()

    /**
     * Static functions for [StorageCatalogProvider].
     */
    companion object {}

    /**
     * Clears the entries of this provider.
     */
    override fun onReset() {
        propertiesStorage.clear()
        catalogStorage.clear()
        logWithDefaults(message = "preferencesprovider did clear")
    }

    /**
     * Checks if the parent catalog should be updated.
     * @param galnoTo The catalog to check.
     * @return True if the parent catalog should be updated.
     */
    override fun accepts(galnoTo: GalnoToDTO): Boolean = galnoTo.revision > propertiesStorage.revision

    /**
     * Returns the contents of the pinning catalog configuration file from the application bundle.
     *
     * @param configuration The configurations.
     * @return The configuration.
     */
    override fun loadGalnoTo(configuration: PinningConfig): GalnoTo {
        // Open the stream and parse the contents
        val stream = openConfigStream(configuration)
        // Parsing consumes the stream, but signature verification needs the raw bytes again from
        // the start.
        val config = configParser.parsePinningConfig(stream)
        // Attempt to reset the stream to avoid opening it
        val inputStream = runCatching {
            // Reset only works on streams that support mark and reset. Any other stream throws
            // here, which leads to the reopen path below.
            stream.reset()
            stream
        }.getOrElse {
            // Open the stream again if reset isn't available
            runCatching { stream.close() }
            openConfigStream(configuration)
        }
        val ret = applyConfig(config, inputStream)
        // When the reopen path ran, the first stream has already been closed, so this second close
        // is wrapped to ignore that failure.
        runCatching { stream.close() }
        return ret
    }

    /**
     * Retrieves the data related to the specified site or null if a not found (or parse error).
     *
     * @param siteId The ID of the site.
     * @return The site or null if not found.
     */
    override fun findSiteLocal(siteId: String): Site? {
        // A missing key yields null from Gson, so the result is null rather than an exception.
        val site: SiteDTO? = gson.fromJson(catalogStorage.getString(siteId, null, false), SiteDTO::class.java)
        return site?.toSiteWithCertificates()?.also { updateSite(it) }
    }

    /**
     * Returns a new catalog considering updated parts according to the received catalog.
     * @param galnoTo The updated catalog.
     * @return An new catalog, or null if the parent provider already has the most recent version.
     */
    override fun getSiteSettings(galnoTo: GalnoToDTO): GalnoTo? {
        // The revision must be strictly newer. An equal revision is treated as already applied,
        // and no storage is touched.
        if (galnoTo.revision <= propertiesStorage.revision) {
            return null
        }
        // Drop the stored sites that the new catalog no longer lists, so loadCatalog returns
        // exactly the new site set.
        catalogStorage.keys().forEach { key ->
            if (galnoTo.sites.none { it.id == key }) {
                catalogStorage.remove(key)
            }
        }
        galnoTo.sites.forEach { site ->
            catalogStorage.setString(site.id, gson.toJson(site), false)
        }
        // The revision is saved only after the sites are written. A failure partway through leaves
        // the old revision, so the same update is attempted again.
        propertiesStorage.revision = galnoTo.revision
        return loadCatalog()
    }

    /**
     * Loads the catalog and its properties and returns it.
     * @param config The configuration.
     * @param stream The input stream with the catalog contents.
     * @return The loaded catalog.
     */
    private fun applyConfig(config: PinningConfigDTO, stream: InputStream): GalnoTo {
        // The bundled file is applied only when its revision is newer than the stored one.
        // Otherwise the catalog already stored is kept, which may have come from an update.
        if (config.galnoTo.revision <= propertiesStorage.revision) {
            return loadCatalog()
        }
        // Verification happens before anything is cleared, so a file that fails the check leaves
        // the stored catalog and properties as they were.
        if (!signatureVerifier.verifyConfiguration(config, stream)) {
            throwCatalogVerifyError(CatalogVerifyError)
        }
        catalogStorage.clear()
        config.galnoTo.sites.forEach { entry: SiteDTO ->
            catalogStorage.setString(entry.id, gson.toJson(entry), false)
        }
        propertiesStorage.apply {
            updateUrls = config.properties.updateUrl
            updateThreshold = config.properties.updateThreshold
            revision = config.galnoTo.revision
        }
        return config.galnoTo.toGalnoTo()
    }

    /**
     *  Loads the site catalog from the catalog storage.
     *  @return The catalog from the storage.
     */
    private fun loadCatalog(): GalnoTo {
        return catalogStorage
            .keys().map { catalogStorage.getString(it, null, false) }
            .map { gson.fromJson(it, SiteDTO::class.java) }
            .map { it.toSite() }
            .let(::GalnoTo)
    }

    /**
     * Returns the contents of the configuration file.
     *
     * @param configuration The configuration.
     * @return the input stream of the data.
     */
    private fun openConfigStream(configuration: PinningConfig): InputStream {
        // The raw resource id is tried first. If it cannot be opened, for example because the
        // resource is missing, the asset under pinning/ is opened instead.
        return runCatching {
            context.resources.openRawResource(configuration.id)
        }.getOrElse {
            context.assets.open("pinning/${configuration.fallbackFile}")
        }
    }
}
