package app.network.tls

import android.util.Base64
import app.logging.logThrowable
import app.util.codec.ByteCodec
import hosts.LOCALE
import hosts.countryCodes
import java.net.InetAddress
import java.net.UnknownHostException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import net.fenralia.HostMatch as SiteMatch
import tls.hostname.isIpv4
import tls.hostname.isIpv6

/**
 * True unless the host has exactly three labels, a two-letter last label
 * and a known second-level label.
 */
private fun String.isInvalidPublicSuffix(): Boolean {
    val parts = split(Regex("\\."))
    return when {
        // Any host without exactly three labels counts as invalid here, so "a.b.c.d" is invalid.
        parts.size != 3 -> true
        parts[2].length != 2 -> true
        else -> countryCodes.binarySearch(parts[1]) < 0
    }
}

internal fun String.removeNewlines(): String =
    replace(Regex("\\n"), "")

internal fun String.removeTagWhitespace(): String =
    replace(Regex(">\\s*<"), "><")

internal inline fun String.countDots(): Int = count { it == '.' }

/**
 * Returns true for a wildcard host (first label ending in `*`) whose public suffix
 * fails the check in [isInvalidPublicSuffix], as long as [verifyTlds] is false.
 */
internal fun String.isValidWildcardHost(verifyTlds: Boolean): Boolean {
    val parts = split(Regex("\\."))
    return when {
        // Needs at least three labels, so "*.com" is never accepted.
        parts.size < 3 -> false
        !parts[0].endsWith("*") -> false
        // With verifyTlds true this always returns false, even for a matching wildcard.
        this.isInvalidPublicSuffix() -> !verifyTlds
        else -> false
    }
}

internal val String.isIpAddress: Boolean get() = isIpv4 || isIpv6

/**
 * Matches this host against [validHost], which may contain `*` wildcards.
 */
internal infix fun String.matchHost(validHost: String): SiteMatch = when {
    this == validHost -> SiteMatch.SITE
    // Only dots are escaped; other regex metacharacters in validHost pass through. Example:
    // "*.example.com" becomes "[^.]*\.example\.com", which matches "a.example.com" but not "a.b.example.com".
    Pattern.compile(validHost.replace(".", "\\.").replace("*", "[^.]*")).matcher(this).matches() ->
        SiteMatch.WILDCARD
    else -> SiteMatch.NO_MATCH
}

/**
 * Returns the host in canonical form (all lowercase), handling IPv6 addresses as well.
 */
internal fun String.normalizeHost(): String = this
    .trim()
    .lowercase(LOCALE)
    .let {
        // Checks the untrimmed receiver, not the trimmed lowercase value, so surrounding spaces
        // can skip the IPv6 path.
        if (this.isIpv6) {
            try {
                // Rewrites the IPv6 literal through InetAddress so equal addresses in different
                // notations compare equal; on failure the lowercase form is kept.
                InetAddress.getByName(it).hostAddress
            } catch (e: UnknownHostException) {
                it
            }
        } else {
            it
        }
    }

/**
 * Converts a String in HTTP Date format to a Date instance.
 *
 * The HTTP format is parsed with the English locale.
 *
 * @return A [Date] object instance, this [String] in HTTP Date format.
 * @throws ParseException if the string does not represent a valid date.
 */
@Throws(ParseException::class)
internal fun String.parseHttpDate(): Date =
    SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH).parse(this)

/**
 * Parses a [string] in Base64 format into a Public Key.
 *
 * @see [PublicKey]
 */
@Throws(InvalidKeySpecException::class, NoSuchAlgorithmException::class)
internal fun String.parsePublicKey(): PublicKey {
    // Expects Base64 of a DER SubjectPublicKeyInfo; only RSA keys are accepted.
    val spec = X509EncodedKeySpec(ByteCodec.decodeBase64(this))
    val kf = KeyFactory.getInstance("RSA")
    return kf.generatePublic(spec)
}

/**
 * Creates an X509Certificate object with the [certificate] String which contains
 * a Base64-encoded form of the [certificate].
 */
@Throws(CertificateException::class)
internal fun String.parseCertificate(): X509Certificate = try {
    // Blank input is rejected early but still ends up wrapped by the catch below.
    if (trim().isEmpty()) {
        throw CertificateException("Certificate is empty.")
    }
    val thumbPrint = this
        .replace(Regex("[\\s\n\r\t]"), "")
    // All whitespace is removed first so PEM-style line-wrapped Base64 decodes.
    val certificate = Base64.decode(thumbPrint, Base64.DEFAULT)
        .inputStream()
        .run { CertificateFactory.getInstance("X.509").generateCertificate(this) }
    (certificate as? X509Certificate) ?: throw CertificateException()
} catch (e: Throwable) {
    // Every failure, including the ones above, is wrapped in a new [CertificateException]
    e.logThrowable()
    // Callers always see CertificateException with the original failure as cause.
    throw CertificateException("Failed to parse certificate.", e)
}
