/*
 * Maps a screen's densityDpi to a density qualifier name.
 */
package app.util.device

import android.util.DisplayMetrics

// Range that excludes its start and includes its end
private fun exclusiveStartRange(start: Int, endInclusive: Int): IntRange =
    (start + 1)..endInclusive

fun DisplayMetrics.getDensityQualifier(): String {
    // Each bucket holds values above the previous boundary up to its own, so 160 is mdpi and 161
    // is hdpi; zero, negative values and values above 640 fall back to mdpi.
    return when (densityDpi) {
        in exclusiveStartRange(0, 120) -> "ldpi"
        in exclusiveStartRange(120, 160) -> "mdpi"
        in exclusiveStartRange(160, 240) -> "hdpi"
        in exclusiveStartRange(240, 320) -> "xhdpi"
        in exclusiveStartRange(320, 480) -> "xxhdpi"
        in exclusiveStartRange(480, 640) -> "xxxhdpi"
        else -> "mdpi"
    }
}
