/*
 * Builds each message under the instance lock and hands only the packed bytes to the executor, so
 * the session fields and seq are read together and the network wait stays off the caller's thread.
 * startNewSession sets a fresh random id and client session id, restarts seq at 0, and then tells
 * the listeners. close stops the executor, so nothing can be queued after it.
 */
package com.meltatec.client.android.sdk.backend

import com.meltatec.client.android.sdk.core.logging.Log
import com.meltatec.client.android.sdk.wrappers.MessagePackFactory
import org.json.JSONArray
import org.json.JSONObject
import org.msgpack.core.MessageBufferPacker
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * Sends the collected data to the service URL. Each message carries the customer id (cid), the
 * customer session id (csid), the library's session id (sid) and its number in the session (seq);
 * it is packed with MessagePack and POSTed from one background thread, in order. A message the
 * service does not take is logged and dropped.
 */
internal class BackendService(
    private val serverUrl: String,
    private val cid: String,
    private val messagePackFactory: MessagePackFactory,
) {
    /**
     * Copy-on-write lets startNewSession walk the listeners outside the lock while others are
     * being added.
     */
    private val listeners = CopyOnWriteArrayList<INewSessionStartedEventListener>()
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * Volatile because getSessionID reads it without taking the lock.
     */
    @Volatile
    private var sessionID = ""
    private var clientSessionID: String? = null
    private var sequence = 0

    fun addEventListener(listener: INewSessionStartedEventListener) {
        listeners.add(listener)
    }

    fun getSessionID(): String = sessionID

    fun startNewSession(clientSessionID: String?) {
        // The three fields change together under the lock, so a concurrent send sees either the
        // old session or the new one with seq back at 0.
        val newSessionID = synchronized(this) {
            this.clientSessionID = clientSessionID
            sequence = 0
            UUID.randomUUID().toString().also { sessionID = it }
        }
        // Listeners are called after the lock is released, on the caller's thread.
        listeners.forEach { it.onNewSessionStarted(newSessionID) }
    }

    /**
     * [data]: the collected items, by collector.
     */
    @Synchronized
    fun send(data: JSONObject) {
        // org.json drops a key that is put with null, so JSONObject.NULL keeps csid in the
        // message, where it packs as nil. seq is read before it is incremented, so a new session's
        // messages carry 0, 1, 2 and so on.
        val message = JSONObject()
            .put("cid", cid)
            .put("csid", clientSessionID ?: JSONObject.NULL)
            .put("sid", sessionID)
            .put("seq", sequence++)
            .put("ds", data)
        val packer = messagePackFactory.newDefaultBufferPacker()
        packer.packValue(message)
        val body = packer.toByteArray()
        // Only the finished bytes go to the worker. After close, execute throws
        // RejectedExecutionException.
        executor.execute { post(body) }
    }

    private fun post(body: ByteArray) {
        try {
            val connection = URL(serverUrl).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.setRequestProperty("Content-Type", "application/x-msgpack")
            connection.outputStream.use { it.write(body) }
            // Reading responseCode waits for the answer for up to the 15 s read timeout; the
            // connect step has its own 15 s limit.
            val code = connection.responseCode
            connection.disconnect()
            if (code !in 200..299) Log.logger.error("The service answered $code")
        } catch (e: IOException) {
            Log.logger.error("Sending to the service failed", e)
        }
    }

    fun close() {
        executor.shutdown()
    }

    /**
     * Recurses through nested objects and arrays. Int and Long pack as integers, any other Number
     * as a double (1.5f packs as 1.5), and anything else as its toString text.
     */
    private fun MessageBufferPacker.packValue(value: Any?) {
        when (value) {
            null, JSONObject.NULL -> packNil()
            is JSONObject -> {
                packMapHeader(value.length())
                value.keys().forEach { packString(it); packValue(value.get(it)) }
            }
            is JSONArray -> {
                packArrayHeader(value.length())
                for (i in 0 until value.length()) packValue(value.get(i))
            }
            is Boolean -> packBoolean(value)
            is Int, is Long -> packLong((value as Number).toLong())
            is Number -> packDouble(value.toDouble())
            else -> packString(value.toString())
        }
    }

    private companion object {
        const val TIMEOUT_MS = 15_000
    }
}
