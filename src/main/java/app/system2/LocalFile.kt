/*
 * Wraps a File built from a path string and checks whether it exists.
 */
package app.system2

import java.io.File

class LocalFile(path: String) {
    val file: File = File(path)

    fun exists(): Boolean = file.exists()
}
