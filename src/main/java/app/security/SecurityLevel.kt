/*
 * Maps configuration text to one of three security levels. fromName lowercases the input before
 * matching, so "Signature-Fingerprint" resolves to SignatureFingerprint, and any other text goes
 * to throwError.
 */
package app.security

import app.sharedstorage.throwError

enum class SecurityLevel {
    Signature,
    Fingerprint,
    SignatureFingerprint;
    companion object {
        /**
         * Matching ignores case; an unknown name throws.
         */
        fun fromName(name: String): SecurityLevel {
            return when (name.lowercase()) {
                "signature" -> Signature
                "fingerprint" -> Fingerprint
                "signature-fingerprint" -> SignatureFingerprint
                else -> throwError("Could not find a valid security level for [$name] value")
            }
        }
    }
}
