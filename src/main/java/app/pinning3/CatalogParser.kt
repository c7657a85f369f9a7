/*
 * Extracts the properties and galnoto sections from a pinning config XML document and strips each
 * section's signature child, so that only the signed content is left to digest. parse delegates to
 * parseSections, which finds both sections by absolute XPath and changes the passed document in
 * place.
 */
package app.pinning3

import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathFactory
import org.w3c.dom.Document
import org.w3c.dom.Node

internal object CatalogParser {

    fun parse(document: Document): SignedSections {
        return parseSections(document)
    }

    // Finds the first direct child with nodeName="signature"
    private fun findSignatureNode(node: Node): Node {
        val nodeList = node.childNodes
        for (i in 0 until nodeList.length) {
            val currentNode = nodeList.item(i)
            if (currentNode.nodeName == "signature") {
                return currentNode
            }
        }
        // Both sections must carry a signature, and if either lacks one, parsing stops with this
        // exception.
        throw IllegalStateException("Signature node not found")
    }

    // Removes the first direct child with nodeName="signature" from
    // the given node.
    private fun removeSignatureNode(node: Node) {
        val signature = findSignatureNode(node)
        node.removeChild(signature)
    }

    private fun parseSections(document: Document): SignedSections {
        val xpath = XPathFactory.newInstance().newXPath()
        // A missing element evaluates to null, so the cast to Node throws.
        val properties = xpath.compile("/sslpinningconfig/properties")
            .evaluate(document, XPathConstants.NODE) as Node
        val galnoTo = xpath.compile("/sslpinningconfig/galnoto")
            .evaluate(document, XPathConstants.NODE) as Node
        // Properties loses its signature before galnoto is checked, so a failure on galnoto still
        // leaves the document changed.
        removeSignatureNode(properties)
        removeSignatureNode(galnoTo)
        val signedSections = SignedSections(properties, galnoTo)
        return signedSections
    }
}
