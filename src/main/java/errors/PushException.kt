/*
 * Sealed, so a when over PushException only needs HandlerNotFound, which is a single shared
 * instance.
 */
package errors

/** A failure of the push manager. */
sealed class PushException : Exception() {
    object HandlerNotFound : PushException()
}
