/*
 * Groups a site's id, host names, X509 trust managers and checker flags.
 */
package net.fenralia

import javax.net.ssl.X509TrustManager

data class Site(
    val id: String,
    val hosts: List<String>,
    val trustManagers: List<X509TrustManager>,
    val checker: SiteChecker
)
