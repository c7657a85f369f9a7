/*
 * Runs a block against the shared analytics tracker, replying with a not-initialized error when
 * none exists and a default error when the block throws.
 */
package app.analytics3

import app.analytics2.AnalyticsError
import app.result6.CommandError
import reply.ReplySender
import tracker.AnalyticsTracker

object AnalyticsExecutor {
fun runIfInitialized(
    callback: ReplySender,
    block: (AnalyticsTracker) -> Unit
) {
    AnalyticsHolder.analytics
        ?.let { analytics ->
            try {
                block(analytics)
            } catch (e: Exception) {
                callback.replyError(CommandError.ErrorDefault)
            }
        } ?: callback.replyError(AnalyticsError.ANALYTICS_DATA_NOT_INITIALIZED)
}
}
