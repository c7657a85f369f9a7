/*
 * Holds one request listener and forwards dispatched strings to it. A new listener replaces the
 * old one, and dispatch does nothing before one is set.
 */
package app.bridge3

import app.communication.RequestSource

class RequestListenerHolder: RequestSource {
    private var listener: ((String) -> Unit)? = null

    override fun setRequestListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    fun dispatch(request: String) {
        listener?.invoke(request)
    }
}
