/*
 * Sends a throwable to the logger as one ERROR entry under a fixed tag. The entry holds the origin
 * class's simple name, the message, the cause's stack trace and the exception's own stack trace,
 * with placeholders when the message or cause is missing.
 */
package app.reporting

import logging.LogLevel
import logging.LogPayload
import logging.Logger2

fun <T> Logger2.report(ex: Throwable, origin: Class<T>) {
    val logLevel: LogLevel = LogLevel.ERROR
    val tag = "com.rensatec.ethermobilesdk.devicechecker"
    val causeStackTrace = ex.cause?.stackTrace?.joinToString(separator = "/n") ?: "<no_stacktrace_cause>"
    val payload: Map<String, String> = mapOf(
        Pair("exception_origin", origin.simpleName),
        Pair("exception_message", ex.message ?: "<no_message>"),
        Pair("exception_caused", causeStackTrace),
        Pair("exception_stacktrace", ex.stackTrace.joinToString("/n"))
    )
    log(tag, level = logLevel, payload = LogPayload(payload))
}
