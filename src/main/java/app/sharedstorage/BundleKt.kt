/*
 * Reads shared-storage settings from a provider metadata Bundle, falling back to defaults instead
 * of failing.
 */
package app.sharedstorage

import android.os.Bundle
import app.security.SecurityLevel

/**
 * getString with a default gives pss.json both when the key is absent and when it maps to null.
 */
fun Bundle.getConfigFilename(): String =
    getString("com.rensatec.sl.ar.android.storage.pss.provider.config.filename", "pss.json")

/**
 * A missing key, or any exception from fromName, falls back to Signature, with a verbose log
 * naming which of the two cases applied.
 */
fun Bundle.getSecurityLevel(): SecurityLevel {
    val securityLevelConfig = getString("com.rensatec.sl.ar.android.storage.pss.provider.security")
    val securityLevel = if (securityLevelConfig != null) {
        try {
            SecurityLevel.fromName(securityLevelConfig)
        } catch (e: Exception) {
            SecurityLevel.Signature.also {
                logVerbose("Invalid security level defined in manifest file [$securityLevelConfig]. Using default value: ${SecurityLevel.Signature}")
            }
        }
    } else {
        SecurityLevel.Signature.also {
            logVerbose("No security level param found. Using default value: ${SecurityLevel.Signature}")
        }
    }
    return securityLevel
}
