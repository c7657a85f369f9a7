/*
 * Layers TLS over an already connected socket and enables only the requested protocols that the
 * socket supports, falling back to TLSv1.2 and TLSv1.1 when none are requested. Cipher suite
 * queries go to a default Android certificate socket factory. The overloads that would open new
 * connections return null.
 */
package com.dorrotro.android.client.utils;

import android.net.SSLCertificateSocketFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {

    /**
     * getDefault(0) asks for a factory with no handshake timeout.
     */
    private final SSLCertificateSocketFactory socketFactory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);
    private final String[] protocols;
    private final String logTag = TlsSocketFactory.class.getSimpleName();

    public TlsSocketFactory(String[] protocols) {
        // null or an empty array means the built-in TLSv1.2/TLSv1.1 list is used.
        this.protocols = protocols;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return socketFactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return socketFactory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() {
        return null;
    }

    @Override
    public Socket createSocket(String address, int port) {
        return null;
    }

    @Override
    public Socket createSocket(String address, int port, InetAddress localAddress, int localPort) {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress address, int port) {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) {
        return null;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {

        // A new default factory is fetched on each call instead of reusing the field.
        SSLCertificateSocketFactory factory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);
        SSLSocket socket = (SSLSocket) factory.createSocket(s, host, port, autoClose);
        String[] tlsVersions = new String[]{"TLSv1.2", "TLSv1.1"};
        if (protocols != null && protocols.length > 0) {
            tlsVersions = protocols;
        }

        String[] supported = socket.getSupportedProtocols();
        List<String> combined = new ArrayList<>();

        // Keeps requested order and requested spelling: asking for {"tlsv1.3", "tlsv1.2"} when the
        // socket supports TLSv1.2 yields {"tlsv1.2"}.
        for (String tls : tlsVersions)
            for (String sup : supported)
                if (sup.equalsIgnoreCase(tls)) {
                    combined.add(tls);
                    break;
                }

        tlsVersions = combined.toArray(new String[0]);
        // If nothing matches, the socket keeps the factory's default protocols rather than getting
        // an empty list.
        if (tlsVersions.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (String tls : tlsVersions) {
                // Logged as e.g. "TLSv1.2;TLSv1.1;", with a trailing separator.
                sb.append(tls).append(";");
            }
            Logger.i(logTag, String.format("Setting allowed SSL protocols to: %s", sb));
            socket.setEnabledProtocols(tlsVersions);
        }

        return socket;
    }
}
