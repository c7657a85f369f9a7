/*
 * Checks during TLS session verification that the server's certificate chain matches the requested
 * hostname, when the site's checker enables it. verify keeps only the X509 peer certificates and
 * passes them to verifyCertificates. That method accepts on the first certificate that matches and
 * returns false if none match.
 */
package pinning

import app.failure.WrappedErrorException
import app.network.tls.throwError as raiseError
import app.network.tls.throwError
import app.tls.verify.TrustError
import verification.CertificateVerifier
import net.fenralia.Site
import tls.hostname.verify as verifyHostname
import java.security.cert.X509Certificate
import javax.net.ssl.SSLSession

class ChainHostnameVerifier : CertificateVerifier {

    override fun verify(hostname: String, site: Site, session: SSLSession): Boolean {
        val certificates = session.peerCertificates.filterIsInstance<X509Certificate>()
        return verifyCertificates(site, hostname, certificates)
    }

    private fun verifyCertificates(site: Site, hostname: String, certificates: List<X509Certificate>): Boolean {
        // With hostname checking off, the session is accepted without looking at the chain, even
        // an empty one.
        if (!site.checker.hostname) {
            return true
        }

        // Raised outside the try, so this error is not rewrapped below.
        if (certificates.isEmpty()) raiseError(TrustError.EmptyServerCertificates)

        val algorithm = site.checker.subdomain

        try {
            // One certificate of the chain matching the hostname is enough
            certificates.forEach {
                if (verifyHostname(hostname, it, algorithm)) {
                    return true
                }
            }
        } catch (cause: Throwable) {
            // Errors that are already wrapped keep their own TrustError, and any other failure
            // becomes UnexpectedHostnameError with the original cause.
            if (cause is WrappedErrorException) throw cause
            throwError(TrustError.UnexpectedHostnameError, cause)
        }

        return false
    }

}
