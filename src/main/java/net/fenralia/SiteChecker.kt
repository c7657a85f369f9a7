/*
 * Four validation switches, all on unless a caller turns one off.
 */
package net.fenralia

data class SiteChecker(
    val certificateTrust: Boolean = true,
    val certificateDates: Boolean = true,
    val hostname: Boolean = true,
    val subdomain: Boolean = true
)
