/*
 * Logger2 calls write only when the level reaches minLevel and isLoggable accepts the payload.
 */
package app.logging

/**
 * A log destination registered with Logger2 under a tag prefix.
 */
abstract class LoggerBase {
    abstract val loggerName: String
    abstract val minLevel: LoggerLevel
    abstract fun isLoggable(loggableItem: LogPayload): Boolean
    abstract fun write(loggableItem: LogPayload)
}
