/*
 * Returns true when the path exists, even as a plain file, or mkdir creates it; any throwable
 * gives false.
 */
package app.flags

import java.io.File

fun File.ensureDirectory() = try {
    if(!this.exists()) mkdir() else true
} catch (e: Throwable) {
    false
}
