/*
 * Walks the XML with a pull parser and collects a response object each time both a code and a
 * value have been read. Elements other than code and value only clear the current field, so their
 * text is ignored.
 */
package soap

import com.rensatec.ethermobilesdk.renvevel.model.R1ServerResponse
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import java.io.StringReader

/** Reads the code/value pairs of an R1 activation answer, one per element that holds a code and a value. */
internal class SoapResponseParser {
    fun parse(body: String?): List<R1ServerResponse> {
        val parser = XmlPullParserFactory.newInstance().newPullParser()
        parser.setInput(StringReader(body.orEmpty()))
        val pairs = mutableListOf<R1ServerResponse>()
        var current: R1ServerResponse? = null
        var field: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                // Only the local name counts, so a prefixed soap:code matches too. The first code
                // or value opens a new pair.
                XmlPullParser.START_TAG -> when (parser.name.substringAfter(':')) {
                    "code" -> { field = "code"; if (current == null) current = R1ServerResponse() }
                    "value" -> { field = "value"; if (current == null) current = R1ServerResponse() }
                    else -> field = null
                }
                XmlPullParser.TEXT -> current?.let {
                    if (field == "code") it.code = parser.text else if (field == "value") it.value = parser.text
                }
                XmlPullParser.END_TAG -> {
                    field = null
                    // A pair is kept only once both parts are set. After </code> alone it stays
                    // open, and </value> then closes it into the list.
                    current?.takeIf { it.code != null && it.value != null }?.let { pairs += it; current = null }
                }
            }
        }
        return pairs
    }
}
