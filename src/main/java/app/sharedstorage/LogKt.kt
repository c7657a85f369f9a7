/*
 * Sends verbose, error and warning records to Logger2 under one fixed tag. Each payload is a map
 * carrying the level's ordinal and the message.
 */
package app.sharedstorage

import logging.LogLevel
import logging.LogPayload
import logging.Logger2

private val logTag = "com.rensatec.ethermobilesdk.secure.sharing"

fun logVerbose(message: String) {
    val lev = LogLevel.VERBOSE
    Logger2.log(
        logTag, level = lev, payload = LogPayload(
            mapOf(
                "level" to lev.ordinal,
                "message" to message
            )
        )
    )
}

/**
 * Without an exception the message gets a "[null]" suffix and an empty stacktrace, so
 * logError("Bad key") records "Bad key [null]".
 */
fun logError(message: String, exception: Exception? = null) {
    val lev = LogLevel.ERROR
    Logger2.log(
        logTag, level = lev, payload = LogPayload(
            mapOf(
                "level" to lev.ordinal,
                "message" to "$message [${exception?.message}]",
                "stacktrace" to (exception?.stackTraceToString() ?: "")
            )
        )
    )
}

fun logWarning(message: String) {
    val lev = LogLevel.WARNING
    Logger2.log(logTag, level = lev, payload = LogPayload(mapOf("level" to lev.ordinal, "message" to message)))
}
