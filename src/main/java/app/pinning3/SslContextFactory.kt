/*
 * Provides a TLSv1.2 SSLContext with the default key and trust managers, together with the pinning
 * hostname verifier.
 */
package app.pinning3

import javax.net.ssl.SSLContext

class SslContextFactory {

    val hostnameVerifier = CertificateHostnameVerifier()

    val sslContext = SSLContext.getInstance("TLSv1.2")
        .apply {
            init(null, null, null)
        }

}
