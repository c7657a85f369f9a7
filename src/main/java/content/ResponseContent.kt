/*
 * Reads and closes the whole body at construction, and a null body gives empty bytes; each
 * inputStream read starts from the first byte.
 */
package content

import body.ResponseBody
import java.io.ByteArrayInputStream
import java.io.InputStream

/** A response body read in full when the response arrives, so it outlives the connection. */
class ResponseContent(body: okhttp3.ResponseBody?) : ResponseBody {
    private val bytes: ByteArray = body?.use { it.bytes() } ?: ByteArray(0)

    override val inputStream: InputStream get() = ByteArrayInputStream(bytes)

    override val text: String get() = String(bytes, Charsets.UTF_8)
}
