/*
 * Models four forms of content a file can be written from: a stream, Base64 text, raw bytes or
 * plain text; it is sealed, so SourceWriter's when covers each one.
 */
package app.files

import java.io.InputStream

sealed class DataSource {

    class StreamSource protected constructor() : DataSource() {

        lateinit var stream: InputStream
            private set
    }

    class Base64Source(val value: String) : DataSource()

    class BytesSource protected constructor() : DataSource() {
        lateinit var bytes: ByteArray
            private set
    }

    class TextSource protected constructor() : DataSource() {
        lateinit var text: String
            private set
    }
}
