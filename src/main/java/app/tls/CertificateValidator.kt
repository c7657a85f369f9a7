/*
 * Checks X.509 certificates in two ways: checkValidity compares each certificate's validity dates
 * with the current time, and verifyChain runs the certificates through every given trust manager.
 * Each function signals a problem by throwing a certificate exception and returns normally
 * otherwise.
 */
package app.tls

import app.bytes.certificateErrorMessage
import app.tls.errors.CertificateExpiredException
import app.tls.errors.CertificateNotYetValidException
import app.tls.errors.CertificateValidationException
import java.security.cert.X509Certificate
import java.util.Date
import javax.net.ssl.X509TrustManager

fun checkValidity(certificates: List<X509Certificate>) {
    val now = Date()

    // The first bad certificate throws, and expiry is tested before not-yet-valid; the comparisons
    // are strict, so a time exactly equal to notAfter still passes.
    certificates.forEach { certificate ->
        if (now.after(certificate.notAfter)) {
            throw CertificateExpiredException(notAfter = certificate.notAfter)
        }
        if (now.before(certificate.notBefore)) {
            throw CertificateNotYetValidException(notBefore = certificate.notBefore)
        }
    }
}

fun verifyChain(chain: List<X509TrustManager>,
        x509Certificates: List<X509Certificate>,
        cipherSuite: String,
        isValidationLoggingEnabled: Boolean,
        isSecurityLoggingEnabled: Boolean): Unit = try {
    // Every trust manager must accept the full list; an empty chain runs no check and returns
    // normally.
    chain.forEach { trustManager ->
        val trustedCerts = x509Certificates.toTypedArray()
        trustManager.checkServerTrusted(trustedCerts, cipherSuite)
    }
} catch (error: Throwable) {
    // Every error, whatever its type, is rethrown as CertificateValidationException, with the two
    // logging flags controlling how detailed the message is.
    throw CertificateValidationException(
        message = error.certificateErrorMessage(
            verbose = isValidationLoggingEnabled,
            withDates = isSecurityLoggingEnabled
        )
    )
}
