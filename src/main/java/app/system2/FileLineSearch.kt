/*
 * Reports whether any line contains the text, ignoring case. It stops reading at the first match.
 */
package app.system2

class FileLineSearch(private val file: LocalFile) {
    fun containsLine(data: String): Boolean =
        file.file.bufferedReader().useLines { lines ->
            lines.any { it.contains(data, ignoreCase = true) }
        }
}
