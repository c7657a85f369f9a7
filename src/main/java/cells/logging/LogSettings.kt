/*
 * Selects the logged modules: none, all, only the listed ones, or all but the listed ones.
 */
package cells.logging

internal sealed class LogSettings {
    object Off : LogSettings()
    object All : LogSettings()
    data class Include(val modules: List<LogModule>) : LogSettings()
    data class Exclude(val modules: List<LogModule>) : LogSettings()
}
