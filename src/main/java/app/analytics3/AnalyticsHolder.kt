/*
 * Holds the process-wide analytics tracker, which stays null until initialize builds one; each
 * later call replaces the previous tracker.
 */
package app.analytics3

import android.content.Context
import app.analytics.AnalyticsConfig
import tracker.AnalyticsTracker
import tracker.DefaultAnalyticsTracker

object AnalyticsHolder {
    var analytics: AnalyticsTracker? = null
        private set

    fun initialize(context: Context, configFile: AnalyticsConfig) {
        analytics = DefaultAnalyticsTracker(context, configFile)
    }
}
