/*
 * Writes each DataSource variant to a file: Base64 and text are turned into bytes, and streams are
 * copied directly.
 */
package app.files

import android.util.Base64
import java.io.File
import java.io.InputStream

object SourceWriter {

    fun writeStream(file: File, stream: InputStream) {
        // Both the input stream and the file stream are closed afterwards, even when copying
        // fails.
        stream.use { source ->
            file.outputStream().use {
                source.copyTo(it)
            }
        }
    }

    fun writeBytes(file: File, bytes: ByteArray) {
        file.outputStream().use {
            it.write(bytes)
        }
    }

    /**
     * Base64 is decoded with DEFAULT flags, and text is encoded as UTF-8.
     */
    fun writeSource(file: File, source: DataSource) = when (source) {
        is DataSource.BytesSource -> writeBytes(file, source.bytes)
        is DataSource.Base64Source -> writeBytes(file, Base64.decode(source.value, Base64.DEFAULT))
        is DataSource.StreamSource -> writeStream(file, source.stream)
        is DataSource.TextSource -> writeBytes(file, source.text.toByteArray(Charsets.UTF_8))
    }
}
