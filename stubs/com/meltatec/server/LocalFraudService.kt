// Stand-in for the MeltaTec fraud service, which can't be had here: an HTTP server on this
// machine's loopback interface that receives what the library sends (MessagePack bodies), and keeps
// each message decoded to JSON, in arrival order. Point the library's service URL at `url`.
package com.meltatec.server

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.msgpack.core.MessagePack
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class LocalFraudService(port: Int = 0) : Closeable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val received = CopyOnWriteArrayList<JSONObject>()

    val url: String
        get() = "http://${server.address.hostString}:${server.address.port}/wup"

    init {
        server.createContext("/") { exchange ->
            val status = try {
                val body = exchange.requestBody.use { it.readBytes() }
                MessagePack.newDefaultUnpacker(body).use { received.add(JSONObject(it.unpackValue().toJson())) }
                204
            } catch (e: Exception) {
                400
            }
            exchange.sendResponseHeaders(status, -1)
            exchange.close()
        }
        server.start()
    }

    /**
     * The messages received so far.
     */
    fun messages(): List<JSONObject> = received.toList()

    override fun close() {
        server.stop(0)
    }
}
