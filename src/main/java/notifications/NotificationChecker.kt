/*
 * Declares one read-only property, leaving implementations to decide how it is computed.
 */
package notifications

/** Tells whether the user lets the app post notifications. */
interface NotificationChecker {
    val isEnabled: Boolean
}
