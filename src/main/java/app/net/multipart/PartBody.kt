package app.net.multipart

import java.io.File

/** Wraps a part of the body of a multipart request. */
sealed class PartBody(val contentType: String?) {
    /** Represents the body of a part of a multipart request as a byte array. */
    class Bytes(val content: ByteArray, contentType: String?) : PartBody(contentType)

    /** Represents the body of a part of a multipart request as a file. */
    class FileContent(val file: File, contentType: String?) : PartBody(contentType)
}
