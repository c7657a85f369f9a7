package app.logging

/**
 * The fields of one log entry.
 */
data class LogPayload(val values: Map<String, Any?>)
