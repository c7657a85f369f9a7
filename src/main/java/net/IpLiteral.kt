package net

import app.network4.AddressKind

/** Whether the text is an IPv4 or IPv6 address rather than a host name. */
fun String.isIpLiteral(): Boolean =
    AddressKind.isIpv4Address(this) || AddressKind.isIpv6Address(this) || AddressKind.isCompressedIpv6Address(this)
