/*
 * Adapts a JavaMail body part to ResponseBody and reads its text eagerly.
 */
package net.syvevex

import body.ResponseBody
import java.io.IOException
import java.io.InputStream

class BodyPart @Throws(IOException::class) constructor(
    bodyPart: javax.mail.BodyPart
) : ResponseBody {

    override val inputStream: InputStream =
        bodyPart.inputStream

    /**
     * This drains and closes the same stream held by inputStream.
     */
    override val text: String =
        inputStream.bufferedReader()
            .use { it.readText() }

    /**
     * If a lookup fails, the result is an empty map or null rather than an exception.
     */
    val headers: Map<String, String> =
        runCatching { HeaderMapper.toHeaderMap(bodyPart) }.getOrDefault(emptyMap())

    val fileName: String? =
        runCatching { bodyPart.fileName }.getOrNull()

    val contentType: String? =
        runCatching { bodyPart.contentType }.getOrNull()
}
