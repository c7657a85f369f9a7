/*
 * Carries the three visit metrics a view passes as strings.
 */
package analytics

data class TrackingViewInformation(
    val verticalPixels: String,
    val initialPercentViewed: String,
    val maxPercentViewed: String
)
