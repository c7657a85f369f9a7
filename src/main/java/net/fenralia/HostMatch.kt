package net.fenralia

/** How a host matches a catalog entry: exactly, through a wildcard, or not at all. */
enum class HostMatch { SITE, WILDCARD, NO_MATCH }
