/*
 * On construction, passes SiteManager a pinning configuration built from the certificate resource,
 * the fallback file and the lock flag. It also keeps an UpdateScheduler whose configuration has
 * the same resource and file but no flag.
 */
package app.devicecheck

import android.content.Context
import app.pinning3.SslContextFactory
import app.pinning2.PinningConfig
import app.galnoto.SiteManager
import update.scheduler.UpdateScheduler

class DetectorHost(context: Context, pinnedCertResource: Int, fallbackFile: String = "", forcefullyLock: Boolean = false) {
    private val detector = UpdateScheduler(context, PinningConfig(pinnedCertResource, fallbackFile))

    init {
        SiteManager.applyCatalogConfig(context, PinningConfig(pinnedCertResource, fallbackFile, forcefullyLock))
    }

    /**
     * Each call returns a new SslContextFactory.
     */
    fun newChecker() = SslContextFactory()

    val updateDetector get() = detector
}
