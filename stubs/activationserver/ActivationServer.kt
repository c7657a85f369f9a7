// Stand-in for the bank's token activation server (not reachable from here); see the README.
package activationserver

import org.json.JSONObject
import java.net.InetAddress
import javax.net.ServerSocketFactory
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.SecureRandom
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.io.File
import java.security.KeyStore
import java.security.cert.CertificateFactory
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import kotlin.concurrent.thread

/**
 * Stand-in for the bank's token activation server, on this machine: it issues activation codes,
 * and enrols the device's soft token for one (JSON at `/tokens/{tokenId}/activations/{authCodeHash}`,
 * or the SOAP "enroll" call, which carries a SOAPAction header, at any path). It opens the activation key that the app encrypted
 * under the code, checks its hashes, and answers with a fresh seed and the token id, both encrypted
 * to the device's RSA key, and the OCRA suite.
 */
class ActivationServer(
    sockets: ServerSocketFactory,
    private val ocraSuite: String = "OCRA-1:HOTP-SHA256-6:QN08-T30S",
    port: Int = 0,
) {
    private class Issued(val code: String, val tokenId: String)

    private val issued = ConcurrentHashMap<String, Issued>()
    private val seeds = ConcurrentHashMap<String, ByteArray>()
    private val socket = sockets.createServerSocket(port, 50, InetAddress.getLoopbackAddress())

    /** The base URL of this server, e.g. https://127.0.0.1:40000 (TLS sockets, as the app only talks HTTPS). */
    val url = "https://${socket.inetAddress.hostAddress}:${socket.localPort}"

    init {
        thread(isDaemon = true) { while (!socket.isClosed) runCatching { socket.accept().use(::serve) } }
    }

    /** Issues an activation code for the token [tokenId], as the bank does when the user asks for one. */
    fun issue(code: String, tokenId: String) {
        issued[sha256Base64(code)] = Issued(code, tokenId)
    }

    /** The seed that an enrolled token was given, as the bank keeps it to check the token's OTPs. */
    fun seedOf(tokenId: String): ByteArray? = seeds[tokenId]

    fun close() = socket.close()

    private fun serve(client: java.net.Socket) {
        val input = client.getInputStream().buffered()
        val requestLine = input.readLine().split(" ")
        val headers = generateSequence { input.readLine().takeIf { it.isNotEmpty() } }
            .associate { it.substringBefore(":").trim().lowercase() to it.substringAfter(":").trim() }
        val body = String(ByteArray(headers["content-length"]?.toInt() ?: 0).also { var n = 0; while (n < it.size) n += input.read(it, n, it.size - n) })
        val json = "soapaction" !in headers
        val (status, answer) = runCatching { if (json) enrolJson(requestLine[1], body) else enrolSoap(body) }
            .getOrElse { 400 to (if (json) JSONObject().put("error", it.message).toString() else soapFault(it.message)) }
        val bytes = answer.toByteArray()
        client.getOutputStream().apply {
            write(("HTTP/1.1 $status ${if (status == 200) "OK" else "Bad Request"}\r\nContent-Type: " +
                (if (json) "application/json" else "text/xml") + "\r\nContent-Length: ${bytes.size}\r\nConnection: close\r\n\r\n").toByteArray())
            write(bytes)
            flush()
        }
    }

    private fun enrolJson(path: String, body: String): Pair<Int, String> {
        val parts = path.trim('/').split("/")
        require(parts.size == 4 && parts[0] == "tokens" && parts[2] == "activations") { "Unknown path $path" }
        val request = JSONObject(body)
        val hash = parts[3].replace('-', '+').replace('_', '/')
        val data = enrol(hash, request.getString("authenticationCode"), request.getString("salt"), parts[1])
        return 200 to JSONObject().put("data", JSONObject(data)).toString()
    }

    private fun enrolSoap(body: String): Pair<Int, String> {
        fun field(name: String) = Regex("<$name>([^<]*)</$name>").find(body)?.groupValues?.get(1)
            ?: throw IllegalArgumentException("Missing $name")
        val data = enrol(field("authenticationCodeHash"), field("activationData"), field("salt"), null)
        val items = mapOf("ACTDATA" to "activationData", "ENSSEMILLA_C" to "seed", "RETURNXMLCFG" to "configuration")
            .entries.joinToString("") { "<item><code>${it.key}</code><value>${data[it.value]}</value></item>" }
        return 200 to "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>" +
            "<enrollResponse>$items</enrollResponse></soapenv:Body></soapenv:Envelope>"
    }

    private fun soapFault(message: String?) = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
        "<soapenv:Body><soapenv:Fault><faultstring>$message</faultstring></soapenv:Fault></soapenv:Body></soapenv:Envelope>"

    /** Opens and checks the activation key, then enrols the token: the answer's activation data, seed and configuration. */
    private fun enrol(authCodeHash: String, activationKey: String, salt: String, pathTokenId: String?): Map<String, String> {
        val entry = issued[authCodeHash] ?: throw IllegalArgumentException("Unknown activation code")
        require(pathTokenId == null || pathTokenId == entry.tokenId) { "Activation code of another token" }
        val key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
            .generateSecret(PBEKeySpec(entry.code.toCharArray(), Base64.getDecoder().decode(salt), 1000, 256)).encoded
        val plain = Cipher.getInstance("AES/CBC/PKCS5Padding").run {
            init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(ByteArray(16)))
            String(doFinal(Base64.getDecoder().decode(activationKey)))
        }
        val fields = plain.split("#")
        require(fields.size == 5) { "Malformed activation key" }
        val signed = fields.take(4).joinToString("#")
        require(hex(sha256(signed.toByteArray())).equals(fields[4], true)) { "Activation key hash does not match" }
        require(hex(sha256(entry.code.toByteArray())).equals(fields[0], true)) { "Activation code hash does not match" }
        val publicKey = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(unhex(fields[3])))
        val rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.ENCRYPT_MODE, publicKey) }
        val seed = ByteArray(32).also { SecureRandom().nextBytes(it) }
        val encryptedSeed = Base64.getEncoder().encodeToString(rsa.doFinal(seed))
        val activationData = hex(rsa.doFinal("${fields[0]}#${entry.tokenId}".toByteArray()))
        issued.remove(authCodeHash)
        seeds[entry.tokenId] = seed
        return mapOf(
            "activationData" to activationData,
            "seed" to encryptedSeed,
            "configuration" to Base64.getEncoder().encodeToString(ocraSuite.toByteArray()),
        )
    }

    private fun sha256(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes)
    private fun sha256Base64(text: String) = Base64.getEncoder().encodeToString(sha256(text.toByteArray()))
    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02X".format(it) }
    private fun unhex(text: String) = ByteArray(text.length / 2) { text.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

    private fun java.io.InputStream.readLine(): String {
        val line = StringBuilder()
        while (true) {
            val c = read()
            if (c == -1 || c == '\n'.code) break
            if (c != '\r'.code) line.append(c.toChar())
        }
        return line.toString()
    }
}

/**
 * Runs the server on the port that the `activation.port` setting names (8089, the shipped token
 * config's, by default), over TLS with the certificate and RSA key of the PEM file args[0], and
 * issues the activation codes `code:tokenId` that follow.
 */
fun main(args: Array<String>) {
    val pem = File(args[0]).readText()
    fun block(type: String) = Base64.getMimeDecoder().decode(pem.substringAfter("-----BEGIN $type-----").substringBefore("-----END $type-----"))
    val certificate = CertificateFactory.getInstance("X.509").generateCertificate(block("CERTIFICATE").inputStream())
    val key = KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(block("PRIVATE KEY")))
    val store = KeyStore.getInstance("PKCS12").apply { load(null, null); setKeyEntry("server", key, CharArray(0), arrayOf(certificate)) }
    val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(store, CharArray(0)) }
    val tls = SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) }
    val server = ActivationServer(tls.serverSocketFactory, port = Integer.getInteger("activation.port", 8089))
    args.drop(1).forEach { server.issue(it.substringBefore(':'), it.substringAfter(':')) }
    println("Activation server at ${server.url}")
    Thread.currentThread().join()
}
