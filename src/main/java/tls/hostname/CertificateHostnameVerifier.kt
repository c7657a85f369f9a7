package tls.hostname

import app.bytes.commonNames
import hosts.LOCALE
import app.failure.WrappedErrorException as TrustException
import app.network.tls.countDots
import app.network.tls.getMatchingSubjectAltNames
import app.network.tls.isIpAddress
import app.network.tls.isValidWildcardHost
import app.network.tls.normalizeHost
import app.network.tls.throwError
import app.tls.verify.TrustError
import java.security.cert.X509Certificate

/**
 * Verifies that a hostname matches at least one certificate name (CN or SAN).
 *
 * @param host Hostname to validate
 * @param certificate Certificate containing name information
 * @param strictDotCount Whether to compare the number of dots between host and certificate name
 * @throws app.network.tls.TrustException when no valid match is found
 */
@Throws(TrustException::class)
fun verify(host: String, certificate: X509Certificate, strictDotCount: Boolean): Boolean {
    // Get all names from the certificate and search for a match.
    val commonName = certificate.commonNames()
    val subjectAltNames = certificate.getMatchingSubjectAltNames(host)

    // The certificate carries neither a common name nor a matching alternative name.
    if (commonName.isEmpty() && subjectAltNames.isEmpty()) {
        // throwError is expected to abort here, because the code below assumes at least one name
        // to compare.
        throwError(TrustError.HostCommonNameNotFound(host))
    }

    // Determine if the hostname is an IP address
    val hostIsIp: Boolean = host.isIpAddress

    // Normalize the host name.
    val normalizedHost = host.normalizeHost()

    // Only the first common name is used and is tested first, followed by the
    // Subject Alternative Names (SAN).
    val names = mutableListOf<String>()
    // Only the first common name is kept, so a second CN in the subject is never matched.
    if (commonName.isNotEmpty()) {
        names.add(commonName.first())
    }
    names.addAll(subjectAltNames)

    // Convert all names to lowercase, leaving wildcards intact.
    val lowerCaseNames = names.map { it.lowercase(LOCALE) }

    // Compare normalized host to normalized names for a match.
    val match = lowerCaseNames.any { name ->
        // Check if the host is equal to the normalized certificate name.
        if (normalizedHost.matchesNormalizedHost(name)) {
            true

        } else {

            // If not, check the certificate name as a wildcard name.
            matchesWildcard(normalizedHost, name, hostIsIp, strictDotCount)
        }
    }

    // No matching name found, throw an exception.
    if (!match) {
        // The message lists every tried name, for example "<a.com> OR, <b.com> " for two names.
        throwError(TrustError.HostNoMatch(host, names.joinSanList()))
    }

    // A normal return always means true; every mismatch leaves through throwError instead.
    return true
}

/**
 * Compares this normalized host with the normalized certificate name.
 */
private fun String.matchesNormalizedHost(name: String): Boolean = equals(name.normalizeHost())

/**
 * List of Subject Alternative Names (SAN) to string.
 */
private fun List<String>.joinSanList(): String {
    // Every name but the last gets a trailing "OR", and joinToString then also inserts ", "
    // between entries.
    return mapIndexed { index, name ->
        "<$name> ${if (lastIndex != index) "OR" else ""}"
    }.joinToString()
}

/**
 * Compare NORMALIZED HOST against CERTIFICATE WILDCARD name for a match.
 */
fun matchesWildcard(hostName: String, commonName: String, isIp: Boolean, strictDotCount: Boolean): Boolean {
    // Names that fail the wildcard rules, including any when the host is an IP address, are
    // rejected before splitting.
    if (!commonName.isValidWildcardHost(isIp)) {
        return false
    }

    val nameSplit = commonName.split("\\.".toRegex())
    val wildcardName = nameSplit[0]
    // For "f*.example.com" the first label is "f*", so the host must start with "f" and, after
    // that prefix, end with ".example.com".
    val match = if (wildcardName.isNotEmpty()) {

        // The first label without its last character must prefix the host,
        // and the rest of the name must end the remaining host.
        val startName = wildcardName.substring(0, wildcardName.length - 1)
        val wildcardSuffix = commonName.substring(wildcardName.length)
        // substring throws if the host is shorter than the prefix taken from the first label.
        val hostSuffixString = hostName.substring(startName.length)
        hostName.startsWith(startName) && hostSuffixString.endsWith(wildcardSuffix)
    } else {

        // An empty first label: the host must end with the name after its first character.
        val nameSuffix = commonName.substring(1)
        hostName.endsWith(nameSuffix)
    }

    // Ensure certificate has the correct number of dots
    if (match && strictDotCount) {
        // With strictDotCount, "*.example.com" matches "a.example.com" but not "a.b.example.com",
        // because the dot counts differ.
        return hostName.countDots() == commonName.countDots()
    }

    return match
}
