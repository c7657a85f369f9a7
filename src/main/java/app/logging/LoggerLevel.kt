package app.logging

/**
 * Log levels, lowest first; a logger writes items at or above its minLevel.
 */
enum class LoggerLevel { VERBOSE, DEBUG, INFO, WARNING, ERROR, WTF }
