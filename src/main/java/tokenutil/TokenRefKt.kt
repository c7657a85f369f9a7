/*
 * Returns the text after the last separator, "#" by default: "a#b" gives "b".
 */
package tokenutil

fun String.lastSegment(separator: String? = "#"): String =
    this.split(separator ?: "#").last()
