/*
 * Implements HandshakeInfo and keeps the given certificate list privately as peerCertificates.
 */
package http

import java.net.URL
import java.security.cert.Certificate

class Handshake (
    certificates: List<Certificate>, cipherSuite: String, url: URL?): HandshakeInfo {
    private val peerCertificates = certificates

}
