/*
 * Reads the installed package's signatures and parses each as an X.509 certificate; runCatching
 * turns any exception, such as a failed lookup or cast, into true.
 */
package app.crypto

import android.content.Context
import android.content.pm.PackageManager
import java.io.ByteArrayInputStream
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

/** Tamper check of the device checks: reads the certificates the installed app is signed with. */
class CryptoStore(private val context: Context) {

    /**
     * True when the app is signed with a debug certificate, as a rebuilt and re-signed copy is, or
     * when a signature is not a readable certificate.
     */
    @Suppress("DEPRECATION")
    fun isTampered(): Boolean = runCatching {
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        val factory = CertificateFactory.getInstance("X.509")
        // No signatures at all gives an empty list, so any is false and the app counts as
        // untampered.
        info.signatures.orEmpty().any { signature ->
            val certificate = factory.generateCertificate(ByteArrayInputStream(signature.toByteArray())) as X509Certificate
            // A substring test, so any subject containing DEBUG_SUBJECT matches.
            certificate.subjectX500Principal.name.contains(DEBUG_SUBJECT)
        }
    }.getOrDefault(true)

    private companion object {
        const val DEBUG_SUBJECT = "CN=Android Debug"
    }
}
