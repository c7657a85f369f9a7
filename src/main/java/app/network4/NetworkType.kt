/*
 * Three network kinds, each keeping the page-facing text that displayName returns in place of the
 * constant name.
 */
package app.network4

/**
 * Kind of the active network as NetworkInspector reports it, with the name shown to the page.
 */
enum class NetworkType(private val label: String) {
    NOT_CONNECTED("Not connected"),
    WIFI("WiFi"),
    OTHER("Other");

    fun displayName(): String = label
}
