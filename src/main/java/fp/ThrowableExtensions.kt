/*
 * Throwable helpers: add a suppressed exception while skipping self-suppression, and render a
 * stack trace as a string.
 */
package fp

fun Throwable.addSuppressed(exception: Throwable) {
    if (this !== exception) {
        lp.b_2.a.addSuppressed(this, exception)
    }
}


public fun Throwable.stackTraceToString(): String {
    val sw = java.io.StringWriter()
    val pw = java.io.PrintWriter(sw)
    this.printStackTrace(pw)
    pw.flush()
    return sw.toString()
}
