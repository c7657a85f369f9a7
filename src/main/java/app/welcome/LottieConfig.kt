/*
 * Reads the loop count from a raw map; an absent key throws on access.
 */
package app.welcome

internal data class LottieConfig(private val map: Map<String, Any?>) {

    val loopCount: Double? by map
}
