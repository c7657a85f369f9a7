/*
 * Builds X509 trust managers that trust only the given certificates. To do this, it loads them
 * into a fresh in-memory KeyStore and initializes a TrustManagerFactory with the default algorithm
 * from that store.
 */
package app.tls

import app.bytes.certificateId
import app.bytes.verifierErrorMessage
import app.result.ApiResult
import app.tls.errors.CertificateFailure
import app.tls.errors.NoTrustManagerException
import java.security.KeyStore
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

private fun createTrustManagerFactory(id: String, certificates: List<X509Certificate>): TrustManagerFactory {
    val keyStoreType = KeyStore.getDefaultType()

    val keyStore = KeyStore.getInstance(keyStoreType)
    // Loading with null creates an empty store, which must happen before entries can be set.
    keyStore.load(null)

    certificates.forEach { certificate ->
        keyStore.setEntry(
            "certificate-$id-${certificate.certificateId()}",
            KeyStore.TrustedCertificateEntry(certificate),
            null
        )
    }

    val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
    trustManagerFactory.init(keyStore)

    return trustManagerFactory
}

fun createTrustManagers(id: String, certificates: List<X509Certificate>): ApiResult<List<X509TrustManager>> = runCatching {
    val trustManagers = createTrustManagerFactory(id, certificates)
        .trustManagers.filterIsInstance<X509TrustManager>().ifEmpty {
            throw NoTrustManagerException()
        }
    ApiResult.Success(trustManagers)
}.getOrElse { ApiResult.Failure(CertificateFailure(it.verifierErrorMessage())) }
