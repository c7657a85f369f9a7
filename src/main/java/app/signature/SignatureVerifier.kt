/*
 * Verifies an installed package against configured fingerprints. checkFingerprints gathers the
 * distinct algorithms, and computeFingerprints hashes the package's single signature once per
 * algorithm and hex-encodes each digest. The check passes if any configured fingerprint is among
 * the results. Failures are routed through throwError.
 */
package app.signature

import android.content.Context
import android.content.pm.PackageManager
import app.install.Fingerprint
import app.sharedstorage.throwError
import app.util.codec.ByteCodec
import java.security.MessageDigest

object SignatureVerifier {

    private fun computeFingerprints(
        context: Context,
        packageName: String,
        algorithms: Set<String>,
    ): List<Fingerprint> = getSignatureBytes(context, packageName)
        .let { signatureBytes ->
            algorithms.map { algorithm ->
                Fingerprint(algorithm, ByteCodec.encodeHex(signatureBytes.hashBytes(algorithm)))
            }
        }

    /**
     * MessageDigest.getInstance rejects unknown algorithm names, and that error is passed to
     * throwError as the cause.
     */
    private fun ByteArray.hashBytes(algorithm: String): ByteArray =
        try {
            val digest = MessageDigest.getInstance(algorithm)
            digest.digest(this)
        } catch (e: Exception) {
            throwError("Could not execute hash operation", e)
        }

    /**
     * Accepts exactly one signature; a package with several signatures goes to throwError instead
     * of having one chosen.
     */
    private fun getSignatureBytes(context: Context, packageName: String): ByteArray =
        try {
            context.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
                .signatures
                .let { signatures ->
                    if (signatures.size == 1) signatures.first().toByteArray()
                    else throwError("The API can not handle multiple application signatures")
                }
        } catch (e: Exception) {
            throwError("Could not get the application info or its signature", e)
        }

    fun checkFingerprints(
        context: Context,
        packageName: String,
        fingerprints: List<Fingerprint>,
    ) {
        if (fingerprints.isEmpty()) {
            throwError("The list of valid fingerprints is empty: Did you add the configuration file?")
        } else {
            // For example, configured SHA-256 a, SHA-256 b and SHA-1 c collapse to two algorithms.
            // Two digests are computed, and the check passes if a, b or c equals one of them.
            fingerprints.map { fingerprint -> fingerprint.algorithm }
                .toSet()
                .let { algorithms -> computeFingerprints(context, packageName, algorithms) }
                .let { computedFingerprints ->
                    // At least one configured fingerprint has to match the installed signature
                    if (fingerprints.none { fingerprint -> fingerprint in computedFingerprints }) {
                        throwError("The application does not have permission to share data")
                    }
                }
        }
    }
}
