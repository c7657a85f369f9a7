package app.util2

import android.util.Log
import app.logging.LoggerLevel
import app.logging.LogPayload
import app.logging.Logger2

/**
 * Sends one error entry to Logger2 under a fixed source, keyed by the calling method name.
 */
object ErrorReporter {
    fun reportError(method: String, throwable: Throwable) {
        // Define the source and log level
        val src = "com.rensatec.ethermobilesdk.deviceuid"

        val level = LoggerLevel.ERROR // Set the log level

        // Create a LogPayload object with the appropriate message
        val payload = LogPayload(
            mutableMapOf(
                "method" to method,
                "exception_stacktrace" to Log.getStackTraceString(throwable)
            )
        )

        // Log the error using the provided logger
        Logger2.log(
            src,
            level = level,
            payload = payload
        )
    }
}
