package renvevel.util

import logging.LogLevel
import logging.LogPayload
import logging.Logger

internal fun logVerbose(message: String) {
    val level = LogLevel.VERBOSE
    Logger.log(
        "com.rensatec.ethermobilesdk.renvevel",
        level = level,
        payload = LogPayload(mapOf("level" to level.ordinal, "message" to message))
    )
}

internal fun logError(message: String, exception: Throwable? = null) {
    val level = LogLevel.ERROR
    Logger.log(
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
