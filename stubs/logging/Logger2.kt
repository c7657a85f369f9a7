// Stand-in for the maker's logging library (not served): only the called members; see the README.
package logging

import android.util.Log

/**
 * Stand-in for the maker's logging library (not served by any registry): the members that the
 * device checks call. Each entry goes to the Android log under its tag.
 */
object Logger2 {
    fun log(tag: String, level: LogLevel, payload: LogPayload) {
        Log.println(level.priority, tag, payload.values.toString())
    }
}

/** Stand-in (see [Logger2]): the log levels, with the Android log priority of each. */
enum class LogLevel(val priority: Int) {
    VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARNING(Log.WARN), ERROR(Log.ERROR)
}

/** Stand-in (see [Logger2]): the key-value payload of one log entry. */
class LogPayload(val values: Map<String, Any?>)
