package melrirex

import com.rensatec.ethermobilesdk.pinning.data.catalog.GalnoToDTO
import app.logging.ErrorLogger
import app.pinning2.PinningConfig
import site.GalnoTo
import net.fenralia.Site

/**
 * Providers form a chain through parent. Lookups try this provider first and walk up the parents
 * until one returns non-null.
 */
abstract class MelriRex() {

    // region abstract

    /**
     * Whether this provider handles the given site catalog.
     * */
    abstract fun accepts(galnoTo: com.rensatec.ethermobilesdk.pinning.data.catalog.GalnoToDTO): Boolean

    protected abstract fun findSiteLocal(siteId: String): Site?
    protected abstract fun onReset()

    // endregion

    // region properties
    var parent: MelriRex? = null
    var fallback: MelriRex? = null

    // endregion

    // region open

    /**
     * Called when a Site needs to be updated.
     * */
    protected open fun onSiteUpdated(site: Site) {}

    /**
     * Loads the site catalog for the given configuration, or null when this provider has none.
     * */
    protected open fun loadGalnoTo(configuration: PinningConfig): GalnoTo? = null

    // endregion

    // region public

    fun findSite(siteId: String): Site? { // search through the providers chain
        // A local result wins. Null comes back only when no provider in the parent chain knows the
        // site.
        return findSiteLocal(siteId) ?: parent?.findSite(siteId)
    }

    fun updateSite(site: Site) { // send update orders to both self and fallback provider
        // The fallback gets only its own onSiteUpdated, not its parent or fallback, so an update
        // reaches at most two providers.
        onSiteUpdated(site)
        fallback?.onSiteUpdated(site)
    }

    fun findGalnoTo(configuration: PinningConfig): GalnoTo? { // search through the providers chain
        return loadGalnoTo(configuration) ?: parent?.findGalnoTo(configuration)
    }

    /**
     * The base version never answers by itself, so without an override the root of the chain
     * returns null.
     */
    open fun getSiteSettings(galnoTo: GalnoToDTO): GalnoTo? { // search through the providers chain
        return parent?.getSiteSettings(galnoTo)
    }

    fun reset() {
        ErrorLogger.log(message = "melrirex will reset")
        onReset()
        // This provider resets before its parent, and the reset never reaches fallback.
        parent?.reset() // Pass the reset order to parent
        ErrorLogger.log(message = "melrirex did reset")
    }

    // endregion
}
