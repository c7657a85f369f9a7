package app.net.multipart

import java.io.File

/**
 * Represents a part of a multipart request.
 *
 * Each part of a multipart request is composed of [headers] (some of them for
 * identifying the part in the whole frame) and the [body], that can be either a byte
 * array or a file.
 */
class MultipartPart(
        /** Headers of this part of the request */
        val headers: Map<String, String>,

        /** Wrapped value of this part */
        val body: PartBody)
{
    /**
     * Create a new part for a form data field whose content is read from [file].
     */
    constructor(name: String, filename: String, mediaType: String?, file: File)
            : this(FormDataHeaders.contentDisposition(name, filename), PartBody.FileContent(file, mediaType))

    /** Create a new part for a form data field holding [value]. */
    constructor(name: String, value: ByteArray, mediaType: String?)
            : this(FormDataHeaders.contentDisposition(name, null), PartBody.Bytes(value, mediaType))
}
