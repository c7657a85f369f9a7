/*
 * Models a request body as raw bytes with an optional content type, a string map of form values,
 * or multipart content built one part at a time.
 */
package app.http2

import app.net.multipart.MultipartContent
import app.net.multipart.MultipartPart
import app.net.multipart.MultipartType
import java.io.File

sealed class HttpBody {
    class BytesBody(
            val bytes: ByteArray?,
            val contentType: String? = null
    ) : HttpBody()

    class FormBody(
        val values: Map<String, String>
    ) : HttpBody()

    class MultipartBody(
        override val type: MultipartType
    ) : HttpBody(), MultipartContent {

        /**
         * Only addField and addFile add to this list, and parts are kept in the order those calls
         * were made.
         */
        private val _parts = mutableListOf<MultipartPart>()
        override val parts: List<MultipartPart> get() = _parts

        /**
         * Text values are stored as UTF-8 bytes. Files are stored by File reference, with a
         * filename and a media type that must be given.
         */
        fun addField(name: String, value: String, contentType: String?) {
            _parts += MultipartPart(
                name = name,
                value = value.toByteArray(Charsets.UTF_8),
                mediaType = contentType
            )
        }

        fun addFile(name: String, filename: String, contentType: String, file: File) {
            _parts += MultipartPart(
                name = name,
                filename = filename,
                mediaType = contentType,
                file = file
            )
        }
    }
}
