package app.network.tls

import java.security.cert.X509Certificate

/**
 * Returns a list of hostnames based on the types and hostnames of the SANs in the certificate.
 * @return A list of matching hostnames.
 */
internal fun X509Certificate.getMatchingSubjectAltNames(hostname: String): List<String> {
    return try {
        // SAN type 7 is an IP address, type 2 a DNS name
        @Suppress("MagicNumber")
        val type = if (hostname.isIpAddress) 7 else 2
        // subjectAlternativeNames is null when the certificate has no SAN extension, giving an
        // empty list.
        subjectAlternativeNames
            ?.filter {
                // Entries are [type, value] pairs; a cast failure lands in the catch and empties
                // the whole result.
                it[0] as Int == type
            }
            ?.map { it[1] as String }
            ?.toList()
            ?: emptyList()
    } catch (e: Exception) {
        // Parsing failures yield no names rather than propagating, so the caller treats them as no
        // match.
        emptyList()
    }
}
