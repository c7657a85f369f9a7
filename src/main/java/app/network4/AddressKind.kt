/*
 * Three anchored patterns, each checked against the whole string on demand.
 */
package app.network4

/**
 * Tells the textual forms of IP addresses apart.
 */
object AddressKind {
    private val ipv4 = Regex("^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})$")
    private val ipv6 = Regex("^([0-9a-fA-F]{1,4}:){7}[0-9a-fA-F]{1,4}(%.+)?$")
    /**
     * "::" may appear once, between up to seven groups on each side, plus an optional % zone.
     */
    private val compressedIpv6 = Regex("^(([0-9a-fA-F]{1,4}(:[0-9a-fA-F]{1,4}){0,6})?)::(([0-9a-fA-F]{1,4}(:[0-9a-fA-F]{1,4}){0,6})?)(%.+)?$")

    fun isIpv4Address(s: String): Boolean =
        ipv4.matchEntire(s)?.groupValues?.drop(1)?.all { it.toInt() <= 255 } ?: false

    fun isIpv6Address(s: String): Boolean = ipv6.matches(s)

    fun isCompressedIpv6Address(s: String): Boolean = compressedIpv6.matches(s)
}
