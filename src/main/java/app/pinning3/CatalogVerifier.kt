/*
 * Checks that the two signed XML sections of a pinning catalog match the RSA signatures held in
 * the parsed config. The raw stream is parsed with external entities and DTD loading turned off,
 * and CatalogParser strips the signature nodes. Each section is then digested, prefixed with its
 * signature timestamp and verified with the update public key using SHA256withRSA. Both sections
 * must pass, and any failure inside the check is logged and turned into false.
 */
package app.pinning3

import app.bytes.verifySignature
import pinning.catalog.DigestEncoder
import app.util.codec.ByteCodec
import com.rensatec.ethermobilesdk.pinning.data.catalog.PinningConfigDTO
import java.io.InputStream
import javax.xml.parsers.DocumentBuilderFactory
import logging.LogLevel
import app.logging.ErrorLogger
import app.result.getOrThrow
import app.network.tls.parsePublicKey
import app.network.tls.throwError
import app.tls.verify.TrustError

class CatalogVerifier {

    private val digester = DigestEncoder()

    fun verifyConfiguration(config: PinningConfigDTO, rawCatalog: InputStream): Boolean {
        val sigProps = config.properties.signature
        val sigCatalog = config.galnoTo.signature
        val updatePubKey = config.properties.updatePubKey

        // The smart casts below rely on throwError never returning, and because it sits outside
        // the try, its exception reaches the caller instead of becoming false.
        if (sigProps == null || sigCatalog == null || updatePubKey == null) {
            throwError(TrustError.MissingSignature)
        }

        return try {
            val rsaUpdatePubKey = updatePubKey.parsePublicKey()
            val catalog = parseCatalog(rawCatalog)

            // The signed payload is "<timestamp>:<digest>" encoded as UTF-8; for example,
            // timestamp 42 with digest abc gives "42:abc".
            val verificationPropsString = "${sigProps.timestamp}:${digester.encode(catalog.properties)}"
            val resultProperties = rsaUpdatePubKey.verifySignature(
                verificationPropsString.toByteArray(Charsets.UTF_8),
                ByteCodec.decodeBase64(sigProps.value),
                "SHA256withRSA"
            ).getOrThrow()

            val verificationCatalogString = "${sigCatalog.timestamp}:${digester.encode(catalog.galnoTo)}"

            val resultCatalog = rsaUpdatePubKey.verifySignature(
                verificationCatalogString.toByteArray(Charsets.UTF_8),
                ByteCodec.decodeBase64(sigCatalog.value),
                "SHA256withRSA"
            ).getOrThrow()

            (resultProperties && resultCatalog).also {
                val resultText = if (it) "valid" else "not valid"
                ErrorLogger.log(LogLevel.INFO, "configuration is $resultText")
            }
        } catch (e: Throwable) {
            // Parsing, key, Base64 and signature errors all end here, and catching Throwable also
            // covers Errors.
            ErrorLogger.logError("Failed to verify configuration.", e)
            false
        }
    }

    private fun parseCatalog(stream: InputStream): SignedSections {
        val dbFactory = DocumentBuilderFactory.newInstance()
        // Disabling external entities and external DTD loading keeps the parser from fetching
        // outside resources named in the XML.
        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false)
        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
        dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false)
        dbFactory.isXIncludeAware = false
        dbFactory.isExpandEntityReferences = false
        val dBuilder = dbFactory.newDocumentBuilder()
        val document = dBuilder.parse(stream)
        val catalogElements = CatalogParser.parse(document)
        return catalogElements
    }

}
