/*
 * Typed view of a payload map; missing or mistyped entries throw at construction.
 */
package cells.logging

import app.logging.LoggerLevel

data class Trace(private val map: Map<String, Any>) {
    val module: LogModule = map["module"] as LogModule
    val level: LoggerLevel = map["level"] as LoggerLevel
    val message: String = map["message"] as String
}
