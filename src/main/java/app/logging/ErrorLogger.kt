/*
 * Builds map payloads holding a level ordinal and a message, then sends them under one fixed tag
 * to Logger2.log. The logError path replaces a null message with a placeholder and, when a
 * throwable is given, adds a JSON summary that follows the cause chain. The top-level extension
 * functions forward to the object, so callers can log straight from a String or a Throwable.
 */
package app.logging

import logging.LogLevel
import logging.LogPayload
import logging.Logger2
import org.json.JSONObject

object ErrorLogger {

    fun log(loggerLevel: LogLevel = LogLevel.VERBOSE, message: String) {
        val logPayload = LogPayload(
            mapOf(
                "level" to loggerLevel.ordinal,
                "message" to message
            )
        )
        Logger2.log("com.example.ethermobilesdk.pinning", level = loggerLevel, payload = logPayload)
    }

    fun log(message: String) = log(LogLevel.VERBOSE, message)

    /**
     * The level is always ERROR here; logThrowable reaches this with a null message, so its
     * entries carry the placeholder text.
     */
    fun logError(message: String?, throwable: Throwable? = null) {
        val map = mutableMapOf<String, Any?>(
            "level" to LogLevel.ERROR.ordinal,
            "message" to (message ?: "<empty message>")
        )
        if (throwable != null) {
            map["throwable"] = throwableSummary(throwable)
        }
        val logPayload = LogPayload(map)
        Logger2.log("com.example.ethermobilesdk.pinning", level = LogLevel.ERROR, payload = logPayload)
    }

    fun logThrowable(ex: Throwable) {
        logError(null, ex)
    }

    /**
     * Each cause is nested as a JSON string inside its parent's "cause" field; depth starts at 0,
     * so the top throwable plus at most four causes (depths 1 to 4) appear, and deeper causes are
     * dropped.
     */
    fun throwableToJson(throwable: Throwable, depth: Int = 0): String {
        val json = JSONObject()
        json.put("class", throwable.javaClass.name)
        throwable.message?.let { json.put("message", it) }
        json.put("stacktrace", throwable.stackTrace.joinToString("\n"))
        throwable.cause?.let {
            if (depth < 4)
                json.put("cause", throwableToJson(it, depth + 1))
        }
        return json.toString()
    }

    private fun throwableSummary(throwable: Throwable): String = throwableToJson(throwable)

}

fun logWithDefaults(message: String) = ErrorLogger.log(message)

fun String?.logError(cause: Throwable? = null) = ErrorLogger.logError(this, cause)

fun Throwable.logThrowable() = ErrorLogger.logThrowable(this)
