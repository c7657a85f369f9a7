/*
 * Sends verbose and error messages to Logger2 under one fixed tag. Each payload map carries the
 * level's ordinal and the message.
 */
package renvevel.util

import logging.LogLevel
import logging.LogPayload
import logging.Logger2

internal fun logVerbose(message: String) {
    val level = LogLevel.VERBOSE
    Logger2.log(
        "com.rensatec.ethermobilesdk.renvevel",
        level = level,
        payload = LogPayload(mapOf("level" to level.ordinal, "message" to message))
    )
}

/**
 * The cause's message is appended in brackets and reads [null] without an exception; in that case
 * the stacktrace entry is an empty string.
 */
internal fun logError(message: String, exception: Throwable? = null) {
    val level = LogLevel.ERROR
    Logger2.log(
        "com.rensatec.ethermobilesdk.renvevel",
        level = level,
        payload = LogPayload(
            mapOf(
                "level" to level.ordinal,
                "message" to "$message [${exception?.message}]",
                "stacktrace" to (exception?.stackTraceToString() ?: "")
            )
        )
    )
}
