package app.security

import app.sharedstorage.logError

enum class SecurityLevel {
    Signature,
    Fingerprint,
    SignatureFingerprint;
    companion object {
        /**
         * Matching ignores case; an unknown name goes to logError, whose result must be a
         * SecurityLevel.
         */
        fun fromName(name: String): SecurityLevel {
            return when (name.lowercase()) {
                "signature" -> Signature
                "fingerprint" -> Fingerprint
                "signature-fingerprint" -> SignatureFingerprint
                else -> logError("Could not find a valid security level for [$name] value")
            }
        }
    }
}
