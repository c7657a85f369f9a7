package app.push3

import com.rensatec.push.Push

/**
 * Relay that receives push and token callbacks from Client implementations.
 *
 * Used by [PushManager] for its external push sources and can also be used by custom
 * Client implementations to wire their own notification streams back into
 * the [PushManager].
 */
object PushCallbackRelay {

    /** Callback invoked when a new push arrives (from external sources). */
    private var pushObserver: ((Push) -> Unit)? = null

    /** Callback invoked when a new token is obtained (from external sources). */
    private var tokenObserver: ((String) -> Unit)? = null

    /**
     * Registers a callback to be invoked when push messages arrive.
     *
     * This method allows external Client implementations to relay notifications
     * through the appropriate [PushHandler2] using the handler selection system.
     *
     * **Implementation guidance:**
     * - Select the handler using [PushHandler2.canHandle] and mark the push origin with its id
     * - Optionally create an [androidx.core.app.NotificationCompat.Builder] using [PushHandler2.buildNotification]
     * - Show the notification using [PushHandler.showNotification] if builder is non-null
     * - Record the push and dispatch observers using [PushHandler.dispatchPush]
     *
     * Push messages reach the registered observer through [notifyPush].
     */
    fun setPushObserver(observer: (Push) -> Unit) {
        // Only one observer is kept; a later call replaces the earlier one, so a second
        // PushManager takes over delivery from the first.
        pushObserver = observer
    }

    /**
     * Registers a callback to be invoked when a new token is obtained.
     *
     * This allows external Client implementations to forward new tokens to all
     * registered [PushHandler2]s and to the [PushManager].
     *
     * New tokens reach the registered observer through [notifyToken].
     */
    fun setTokenObserver(observer: (String) -> Unit) {
        // Replaces any earlier token observer, as with setPushObserver.
        tokenObserver = observer
    }

    /**
     * Notifies the push callback with the given push.
     *
     * This method should be called from Client implementations when a push arrives.
     * The callback will be invoked if one has been registered via [setPushObserver].
     *
     * Safe to call multiple times - each call will notify the current observer.
     *
     * @param push the push to deliver to observers
     */
    fun notifyPush(push: Push) {
        // Pushes sent before an observer is registered are dropped, not queued.
        pushObserver?.invoke(push)
    }

    /**
     * Notifies the token callback with the given token.
     *
     * This method should be called from Client implementations when a new token is obtained.
     * The callback will be invoked if one has been registered via [setTokenObserver].
     *
     * Safe to call multiple times - each call will notify the current observer.
     *
     * @param token the push token to deliver to observers
     */
    fun notifyToken(token: String) {
        // Tokens sent before an observer is registered are dropped, not queued.
        tokenObserver?.invoke(token)
    }
}
