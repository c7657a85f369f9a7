/*
 * Turns a distance in meters into a map zoom level and writes that level back into a string.
 * replaceZoom reads the first "z=<digits>" value as meters, gets the level from
 * zoomLevelForDistance and substitutes it into the string.
 */
package app.intents

/**
 * Larger distances give smaller levels, from 20 below 50 m down to 1. Negative values and values
 * of 150,000,000 or more fall through to 0. For example, 1500 gives 17.
 */
fun zoomLevelForDistance(distanceMeters: Int): Int {
    return when {
        distanceMeters in 0..49 -> 20
        distanceMeters in 50..99 -> 19
        distanceMeters in 100..999 -> 18
        distanceMeters in 1000..1999 -> 17
        distanceMeters in 2000..3999 -> 16
        distanceMeters in 4000..7999 -> 15
        distanceMeters in 8000..14999 -> 14
        distanceMeters in 15000..34999 -> 13
        distanceMeters in 35000..69999 -> 12
        distanceMeters in 70000..149999 -> 11
        distanceMeters in 150000..249999 -> 10
        distanceMeters in 250000..499999 -> 9
        distanceMeters in 500000..999999 -> 8
        distanceMeters in 1000000..1999999 -> 7
        distanceMeters in 2000000..3999999 -> 6
        distanceMeters in 4000000..9999999 -> 5
        distanceMeters in 10000000..14999999 -> 4
        distanceMeters in 15000000..34999999 -> 3
        distanceMeters in 35000000..69999999 -> 2
        distanceMeters in 70000000..149999999 -> 1
        else -> 0
    }

}

fun replaceZoom(zoomAndReplaceValue: String): String {

    // There is no word boundary, so "xz=5" also matches.
    val regex = Regex("z=\\d+")

    return regex.find(zoomAndReplaceValue)?.let { match ->
        val currentZoomString: String = match.value
        val replaceValue: String = currentZoomString.split("z=").last()
        // "z=3000" becomes "z=16". Digit runs beyond Int range make toInt throw.
        val newZoomString = "z=${zoomLevelForDistance(replaceValue.toInt())}"

        // replace rewrites every match, each with the level taken from the first one. If nothing
        // matches, the input is returned unchanged.
        regex.replace(zoomAndReplaceValue, newZoomString)


    } ?: zoomAndReplaceValue

}
