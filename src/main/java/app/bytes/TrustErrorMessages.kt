/*
 * Maps security and SSL exceptions to error strings: one function for failures while setting up a
 * trust verifier's KeyStore, and one for certificate and SSL failures, with flags choosing how
 * much is said.
 */
package app.bytes

import java.io.IOException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertPathValidatorException
import java.security.cert.CertificateException
import java.security.cert.CertificateExpiredException
import java.security.cert.CertificateNotYetValidException
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLKeyException
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLProtocolException

/**
 * IOException and CertificateException share a message; any other throwable reports its class name
 * and message.
 */
fun Throwable.verifierErrorMessage() = when (this) {
    is NoSuchAlgorithmException -> "Error building KeyStore for verifier."
    is IOException, is CertificateException -> "Error initializing KeyStore for verifier."
    is KeyStoreException -> "Error accessing to KeyStore for verifier."
    else -> "[${javaClass.canonicalName}]: Trust verifier is not available. [${message}]"
}

/**
 * A null branch falls back to the class name, and the message is always appended, so an expired
 * certificate with withDates false gives "Exception java.security.cert.CertificateExpiredException
 * [msg]".
 */
fun Throwable.certificateErrorMessage(verbose: Boolean, withDates: Boolean) = (when {
    this is CertificateExpiredException -> {
        when {
            withDates -> "Certificate expired:"
            else -> null
        }
    }

    this is CertificateNotYetValidException -> {
        when {
            withDates -> "Certificate not yet valid."
            else -> null
        }
    }

    this is SSLPeerUnverifiedException -> {
        when {
            verbose -> "The peer identity has not been verified."
            else -> "SSL error: peer's identity has not been verified."
        }
    }

    this is CertPathValidatorException -> when {
        verbose -> "Certificate path could not be validated."
        else -> null
    }

    // These SSLException subclasses must stay above the SSLException branch, because when takes
    // the first match.
    this is SSLKeyException -> "SSL error: bad SSL key."
    this is SSLProtocolException -> "SSL error: error in protocol."
    this is SSLHandshakeException -> "SSL error: error performing SSL handshake."
    this is SSLException -> "Error in SSL subsystem."
    else -> null
} ?: "Exception ${javaClass.canonicalName}") + " [${message}]"
