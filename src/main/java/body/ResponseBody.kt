/*
 * Gives the body both as a stream and as optional text.
 */
package body

import java.io.InputStream

/** The body of a response or of one of its parts. */
interface ResponseBody {
    val inputStream: InputStream
    val text: String?
}
