/*
 * Writes a DataSource to a file, first deleting any old file or creating its parent directories,
 * then hands off to SourceWriter.
 */
package app.files

import java.io.File

object FileUtils {

    private fun prepareFile(file: File, action: (File) -> Unit) = when {
        file.exists() -> file.delete()
        else -> file.parentFile.mkdirs()
    }.also {
        action(file)
    }

    fun writeSafely(file: File, source: DataSource) {
        prepareFile(file) {
            SourceWriter.writeSource(it, source)
        }
    }
}
