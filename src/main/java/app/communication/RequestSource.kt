/*
 * WebLoader's implementation stores the listener as the toolkit bridge's fallback.
 */
package app.communication

/**
 * Hands the page's messages to one listener.
 */
interface RequestSource {
    fun setRequestListener(listener: (String) -> Unit)
}
