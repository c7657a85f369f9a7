/*
 * Exceptions for certificate checks: the expiry and not-yet-valid ones keep the offending Date as
 * date and print it with Date's toString in the message, while the others carry only a message.
 */
package app.tls.errors

import java.util.Date

/** A certificate of the chain expired on [date]. */
class CertificateExpiredException(notAfter: Date) : Exception("Certificate expired on $notAfter") {
    val date: Date = notAfter
}

/** A certificate of the chain is valid only from [date]. */
class CertificateNotYetValidException(notBefore: Date) : Exception("Certificate not valid until $notBefore") {
    val date: Date = notBefore
}

/** The chain was refused by a trust manager of the site. */
class CertificateValidationException(message: String) : Exception(message)

/** No X509 trust manager could be made from the site's certificates. */
class NoTrustManagerException : Exception("No X509TrustManager available")

/** The site's trust managers could not be built. */
class CertificateFailure(message: String) : Exception(message)
