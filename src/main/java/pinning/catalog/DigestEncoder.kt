/*
 * Produces a stable fingerprint of an XML node by serializing it, stripping formatting, hashing
 * and encoding the result as text. The same section written with other line breaks or indentation
 * between tags thus yields the same string.
 */
package pinning.catalog

import app.network.tls.removeNewlines
import app.network.tls.removeTagWhitespace
import app.util.codec.ByteCodec
import java.io.StringWriter
import java.security.MessageDigest
import javax.xml.transform.OutputKeys
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import org.w3c.dom.Node

/**
 * Digests a section of the catalog: its XML text without line breaks and without the white space
 * between tags, hashed with SHA-256 and given in Base64.
 */
class DigestEncoder {
    fun encode(node: Node): String {
        val writer = StringWriter()
        // A new transformer per call, with no XML declaration and no indenting, so only the node's
        // own markup is hashed.
        TransformerFactory.newInstance().newTransformer().apply {
            setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes")
            setOutputProperty(OutputKeys.INDENT, "no")
        }.transform(DOMSource(node), StreamResult(writer))
        // Trimming removes any leading or trailing white space that the stripping leaves.
        val text = writer.toString().removeNewlines().removeTagWhitespace().trim()
        // The SHA-256 digest is 32 bytes whatever the text's length.
        return ByteCodec.encodeBase64(MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8)))
    }
}
