/*
 * Holds one logger list per tag in a shared map; setLoggers replaces a tag's whole list.
 */
package app.logging

/**
 * Routes log entries by tag: an entry goes to the loggers registered for its tag or for any
 * dotted prefix of it.
 */
object Logger2 {
    private val loggers = mutableMapOf<String, List<LoggerBase>>()

    fun setLoggers(tag: String, list: List<LoggerBase>) {
        loggers[tag] = list
    }

    fun log(tag: String, throwable: Throwable? = null, level: LoggerLevel, payload: LogPayload) {
        // Tag "a.b" reaches loggers under "a" and "a.b" but not under "ab"; a logger listed under
        // both keys writes twice.
        loggers.filterKeys { tag == it || tag.startsWith("$it.") }.values.flatten()
            .filter { level >= it.minLevel && it.isLoggable(payload) }
            .forEach { it.write(payload) }
    }
}
