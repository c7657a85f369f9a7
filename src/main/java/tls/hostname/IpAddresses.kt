package tls.hostname

private val IPV4 = Regex("""^((25[0-5]|2[0-4]\d|1\d\d|[1-9]?\d)\.){3}(25[0-5]|2[0-4]\d|1\d\d|[1-9]?\d)$""")
private val IPV6 = Regex("""^\[?[0-9a-fA-F:]*:[0-9a-fA-F:.]*(%\w+)?]?$""")

/** Whether this text is an IPv4 address in dotted form. */
val String.isIpv4: Boolean get() = IPV4.matches(this)

/** Whether this text is an IPv6 address, with or without brackets. */
val String.isIpv6: Boolean get() = contains(':') && IPV6.matches(this)
