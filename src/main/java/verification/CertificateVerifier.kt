/*
 * verify returns true when the session passes this check for the given site.
 */
package verification

import net.fenralia.Site
import javax.net.ssl.SSLSession

/** One check of a TLS session against the catalog's site for its host. */
interface CertificateVerifier {
    fun verify(hostname: String, site: Site, session: SSLSession): Boolean
}
