/*
 * Provides a minimal SSLSession that carries only the peer certificates and cipher suite taken
 * from a completed handshake, so hostname verifiers can run against it. Only getPeerCertificates
 * and getCipherSuite return data. Every other member, including invalidate and the value-store
 * methods, throws IllegalStateException. A verifier that needs anything else therefore fails
 * instead of receiving a made-up value.
 */
package net.ralmero

import java.security.Principal
import java.security.cert.Certificate
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSessionContext
import javax.security.cert.X509Certificate

class FixedSslSession(
    private val peerCertificates: List<Certificate>,
    private val cipherSuite: String
) : SSLSession {

    /**
     * Session identity and timing are not kept, so the id, creation time and last-access time
     * throw instead of returning zero or empty values.
     */
    override fun getId(): ByteArray {
        throw IllegalStateException("Not supported".toString())
    }

    override fun getCreationTime(): Long {
        throw IllegalStateException("Not supported".toString())
    }

    override fun getLastAccessedTime(): Long {
        throw IllegalStateException("Not supported".toString())
    }

    override fun invalidate() {
        throw IllegalStateException("Not supported".toString())
    }

    override fun isValid(): Boolean {
        throw IllegalStateException("Not supported".toString())
    }

    /**
     * The session holds no key-value store; putting, reading, removing or listing values all
     * throw.
     */
    override fun putValue(s: String, o: Any) {
        throw IllegalStateException("Not supported".toString())
    }

    override fun getValue(s: String): Any {
        throw IllegalStateException("Not supported".toString())
    }

    override fun removeValue(s: String) {
        throw IllegalStateException("Not supported".toString())
    }

    override fun getValueNames(): Array<String> {
        throw IllegalStateException("Not supported".toString())
    }

    /**
     * toTypedArray makes a new array on each call, so callers cannot change the stored list
     * through the result.
     */
    override fun getPeerCertificates(): Array<Certificate> {
        return peerCertificates.toTypedArray()
    }

    override fun getLocalCertificates(): Array<Certificate> {
        throw IllegalStateException("Not supported".toString())
    }

    /**
     * The legacy javax.security.cert chain is not produced; callers must use getPeerCertificates
     * instead.
     */
    override fun getPeerCertificateChain(): Array<X509Certificate> {
        throw IllegalStateException("Not supported".toString())
    }

    override fun getPeerPrincipal(): Principal {
        throw IllegalStateException("Not supported".toString())
    }

    override fun getLocalPrincipal(): Principal {
        throw IllegalStateException("Not supported".toString())
    }

    /**
     * Returns the suite's Java name exactly as passed to the constructor.
     */
    override fun getCipherSuite(): String {
        return this.cipherSuite
    }

    override fun getProtocol(): String {
        throw IllegalStateException("Not supported".toString())
    }

    /**
     * Host, port and buffer sizes are not kept here; a HostnameVerifier receives the host as a
     * separate argument to verify.
     */
    override fun getPeerHost(): String {
        throw IllegalStateException("Not supported".toString())
    }

    override fun getPeerPort(): Int {
        throw IllegalStateException("Not supported".toString())
    }

    override fun getPacketBufferSize(): Int {
        throw IllegalStateException("Not supported".toString())
    }

    override fun getApplicationBufferSize(): Int {
        throw IllegalStateException("Not supported".toString())
    }

    override fun getSessionContext(): SSLSessionContext {
        throw IllegalStateException("Not supported".toString())
    }
}
