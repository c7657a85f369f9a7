/*
 * Finds the site for a host: a SITE match is returned at once, otherwise the last site with a
 * WILDCARD match is returned, or null.
 */
package site

import app.network.tls.matchHost
import net.fenralia.HostMatch

internal fun GalnoTo.findSite(host: String): SiteDefinition? {
    var found: SiteDefinition? = null
    for (site in sites) {
        when (matchSite(site, host)) {
            HostMatch.SITE -> return site
            HostMatch.WILDCARD -> found = site
            HostMatch.NO_MATCH -> Unit
        }
    }
    return found
}

private fun matchSite(site: SiteDefinition, host: String): HostMatch =
    site.hosts.fold(HostMatch.NO_MATCH) { acc, entry ->
        when (val match = host.matchHost(entry)) {
            // The non-local return leaves matchSite at once with SITE, skipping the remaining host
            // entries.
            HostMatch.SITE -> return match
            HostMatch.WILDCARD -> HostMatch.WILDCARD
            HostMatch.NO_MATCH -> acc
        }
    }
