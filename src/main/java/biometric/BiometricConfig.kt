package biometric

import auth.fido.FidoOperations

/**
 * What the biometric client is built with: the channel to the FIDO server and the SDK's config
 * file (a raw resource).
 */
data class BiometricConfig(
    val networkManager: FidoOperations,
    val configFilename: String,
)
