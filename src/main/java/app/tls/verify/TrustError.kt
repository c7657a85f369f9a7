/*
 * Lists the failures of hostname, certificate and catalog verification, each with a message.
 * Singleton objects cover cases that carry no data. Data classes keep the host, date or cause and
 * build their message from it.
 */
package app.tls.verify

import java.util.Date

sealed class TrustError(message: String) {
    /**
     * Fixed when the instance is built, so an interpolated message shows the values passed at
     * construction.
     */
    val errorMessage: String = message

    data class HostNoMatch(
        val host: String,
        val certificate: String
    ) : TrustError(
        message = "Hostname verification failed for host [$host] against [$certificate]."
    )

    object EmptyServerCertificates : TrustError(message = "Server certificates list is empty")
    object UnexpectedHostnameError : TrustError(
        message = "An unexpected error has happened while trying to verify the hostname"
    )

    object MissingSignature : TrustError(message = "Error signature is not present.")
    data class HostCommonNameNotFound(val host: String) : TrustError(
        message = "Certificate for host [$host] doesn't contain CN or DNS subjectAlt"
    )
    data class TrustDateAfterValidity(val date: Date) : TrustError(
        message = "Certificate expired on $date"
    )

    data class TrustDateBeforeValidity(val date: Date) : TrustError(
        message = "Certificate not valid until $date"
    )

    object NoTrustManagers : TrustError(
        message = "Error initialising verifier. No X509TrustManager implementations available."
    )

    /**
     * The handshake text passes through unchanged as the errorMessage.
     */
    data class TrustServerHandshakeError(val message: String) : TrustError(message = message)

    object UnexpectedTrustError : TrustError(
        message = "An unexpected error has happened while trying to verify the server trust"
    )

    object CatalogVerifyError : TrustError(
        message = "Cannot verify the catalog file."
    )
    /**
     * If the cause has no localized message, the text ends in the word null.
     */
    data class UpdateCatalogError(val cause: Throwable) : TrustError(
        "There has been an error updating the catalog. ${cause.localizedMessage}"
    )
}
