/*
 * Outbound channel to the web page, taking one message string.
 */
package app.plugin.js

/**
 * Runs a script in the page.
 */
interface JsBridgeSender {
    fun sendToWeb(message: String)
}
