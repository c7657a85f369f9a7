package http

/**
 * The TLS handshake of a response.
 */
interface HandshakeInfo
