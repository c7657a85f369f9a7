/*
 * Reads pinning configuration XML from a stream into data objects through the serializer held by
 * an XmlParser, with one method per target type.
 */
package pinning.catalog

import com.rensatec.ethermobilesdk.pinning.data.catalog.PinningConfigDTO
import com.rensatec.ethermobilesdk.pinning.data.catalog.GalnoToDTO
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.InvocationTargetException
import java.text.ParseException
import javax.xml.parsers.ParserConfigurationException
import org.simpleframework.xml.convert.ConvertException
import org.simpleframework.xml.core.PersistenceException
import org.simpleframework.xml.stream.NodeException
import org.xml.sax.SAXException
import org.xmlpull.v1.XmlPullParserException

/**
 * The parser defaults to a new XmlParser but can be passed in, for example to share one configured
 * serializer.
 */
class PinningConfigParser(
    private val parser: XmlParser = XmlParser()
) {
    /**
     * Kotlin has no checked exceptions, so this list only declares them for Java callers, who must
     * then catch or rethrow them.
     */
    @Throws(
        IOException::class, ClassNotFoundException::class, IllegalAccessException::class,
        InstantiationException::class, NoSuchMethodException::class, InvocationTargetException::class,
        ParseException::class, ParserConfigurationException::class, ConvertException::class,
        PersistenceException::class, NodeException::class, SAXException::class, XmlPullParserException::class
    )
    /**
     * The serializer maps the XML onto PinningConfigDTO; the stream is not closed here, so the
     * caller keeps ownership of it.
     */
    fun parsePinningConfig(stream: InputStream): PinningConfigDTO {
        return parser.serializer.read(PinningConfigDTO::class.java, stream)
    }

    @Throws(
        IOException::class, ClassNotFoundException::class, IllegalAccessException::class,
        InstantiationException::class, NoSuchMethodException::class, InvocationTargetException::class,
        ParseException::class, ParserConfigurationException::class, ConvertException::class,
        PersistenceException::class, NodeException::class, SAXException::class, XmlPullParserException::class
    )
    /**
     * Works like parsePinningConfig, but maps the stream onto GalnoToDTO.
     */
    fun parseGalnoTo(stream: InputStream): GalnoToDTO {
        return parser.serializer.read(GalnoToDTO::class.java, stream)
    }
}
