/*
 * Validates a TLS session's X509 peer chain against the site's trust managers and the negotiated
 * cipher suite, and can also check certificate dates. verifyChain either returns true or throws.
 * Every failure, including the ones it raises itself, passes through its catch and is converted
 * with toError.
 */
package pinning

import app.network.tls.throwError as raiseError
import app.network.tls.throwError
import app.network.tls.toError
import app.tls.checkValidity
import app.tls.verifyChain as verifyCertificateChain
import app.tls.verify.TrustError
import verification.CertificateVerifier
import net.fenralia.Site
import java.security.cert.X509Certificate
import javax.net.ssl.SSLSession

class PinnedSessionVerifier : CertificateVerifier {

    override fun verify(hostname: String, site: Site, session: SSLSession): Boolean {
        val certificates = session.peerCertificates.filterIsInstance<X509Certificate>()
        return verifyChain(site, certificates, session.cipherSuite)
    }

    private fun verifyChain(site: Site, certificates: List<X509Certificate>, cipherSuite: String): Boolean {
        try {
            // Raised inside the try, so the catch below maps this error again.
            if (certificates.isEmpty() || site.trustManagers.isEmpty()) raiseError(TrustError.NoTrustManagers)

            // certificateTrust drives checkSANs, and certificateDates drives
            // checkCriticalExtensions.
            val checkSANs = site.checker.certificateTrust
            val checkCriticalExtensions = site.checker.certificateDates

            verifyCertificateChain(site.trustManagers, certificates, cipherSuite, checkSANs, checkCriticalExtensions)

            // checkValidity runs after the chain check, and only when certificateDates is on.
            if (checkCriticalExtensions) {
                checkValidity(certificates)
            }

            return true
        } catch (cause: Throwable) {
            // throwError cannot return here, because the function has no return statement after
            // the catch.
            throwError(cause.toError().error, cause)
        }
    }

}
