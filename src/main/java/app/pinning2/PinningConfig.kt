/*
 * Holds an integer id, a fallback file name and a reset-catalog flag, which defaults to false.
 */
package app.pinning2

data class PinningConfig(
    val id: Int,
    val fallbackFile: String,
    val resetCatalog: Boolean = false,
)
