/*
 * Verifies a TLS hostname by looking up its site and requiring every CertificateVerifier to accept
 * the session. The verifiers run in list order, and the first rejection is logged and ends the
 * check with false.
 */
package app.pinning3

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession
import logging.LogLevel
import verification.CertificateVerifier
import app.logging.ErrorLogger
import pinning.ChainHostnameVerifier
import pinning.PinnedSessionVerifier
import app.galnoto.SiteManager

class CertificateHostnameVerifier : HostnameVerifier {

    private val verifiers = listOf<CertificateVerifier>(ChainHostnameVerifier(), PinnedSessionVerifier())

    override fun verify(hostname: String, session: SSLSession): Boolean {
        try {
            val site = SiteManager.getSiteByHost(hostname)
            for (verifier in verifiers) {
                if (!verifier.verify(hostname, site, session)) {
                    ErrorLogger.logError("Cannot verify [$hostname] against [$site] using [${verifier::class.java.canonicalName}]")
                    return false
                }
            }
            ErrorLogger.log(LogLevel.INFO, "Verified [$hostname] against site [${site.id}]")
            return true
        } catch (ex: Exception) {
            // Exceptions from the site lookup or a verifier are logged and rethrown, not turned
            // into false.
            ErrorLogger.logError("peerverifier failed to verify [$hostname]", ex)
            throw ex
        }
    }

}
