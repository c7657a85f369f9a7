// Stand-in for the MobileFirst transport SDK (not served); see the README.
package transport

import android.content.Context

/**
 * Stand-in for the MobileFirst transport SDK (no registry serves it): the one member App calls.
 * It keeps the application context that the SDK's client would be bound to.
 */
object MobileFirstTransportManager {
    var context: Context? = null
        private set

    fun initialize(context: Context) {
        this.context = context.applicationContext
    }
}
