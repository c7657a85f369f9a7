/*
 * Splits a multipart stream into BodyPart wrappers using JavaMail. It sets a JVM-wide system
 * property around the parse to choose whether an existing boundary parameter is ignored.
 */
package net.syvevex

import javax.mail.MessagingException
import javax.mail.internet.MimeMultipart
import javax.mail.util.ByteArrayDataSource
import java.io.IOException
import java.io.InputStream

class MultipartParser(private val stream: InputStream) {

    @Throws(MessagingException::class, IOException::class)
    fun parseParts(responseType: String, ignoreExistingBoundary: Boolean): List<BodyPart> {
        // The property is global, so other mail parsing in the process sees this value until it is
        // cleared.
        System.setProperty(
            "mail.mime.multipart.ignoreexistingboundaryparameter",
            ignoreExistingBoundary.toString()
        )

        val multipartData = ByteArrayDataSource(stream, responseType)
        val multipart = MimeMultipart(multipartData)
        val parts = mutableListOf<BodyPart>()
        repeat(multipart.count) { index ->
            val bp = multipart.getBodyPart(index)
            parts.add(BodyPart(bp))
        }

        System.clearProperty("mail.mime.multipart.ignoreexistingboundaryparameter")
        return parts
    }

    companion object
}
