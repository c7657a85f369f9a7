package app.logging

import g7.LogLevel
import g7.LogPayload
import g7.Logger2
import org.json.JSONObject

object ErrorLogger {

    /**
     * The payload stores the level as its enum ordinal, so reordering LogLevel changes the logged
     * numbers.
     */
    fun log(loggerLevel: LogLevel = LogLevel.VERBOSE, message: String) {
        val logPayload = LogPayload(
            mapOf(
                "level" to loggerLevel.ordinal,
                "message" to message
            )
        )
        Logger2.log("com.example.ethermobilesdk.pinning", level = loggerLevel, logPayload = logPayload)
    }

    /**
     * A null message is logged as "<empty message>", which is what logThrowable always produces.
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
        Logger2.log("com.example.ethermobilesdk.pinning", level = LogLevel.ERROR, logPayload = logPayload)
    }

    fun logThrowable(ex: Throwable) {
        logError(null, ex)
    }

    /**
     * Follows the cause chain to at most depth 4, so at most five throwables are encoded; each
     * cause is nested as a JSON string, not an object.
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
