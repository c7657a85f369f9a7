/*
 * Exception for Android Keystore failures. Its message defaults to the keystore-unavailable text.
 */
package crypto.errors

class KeystoreException(
    cause: Throwable? = null,
    errorCode: String = "KEYSTORE_UNAVAILABLE",
    errorMessage: String = "Android Keystore is unavailable"
) : Exception(errorMessage, cause) {


    /**
     * Each factory returns one shared instance that is created once. Its stack trace therefore
     * points at companion initialization, not at the throw site.
     */
    companion object {
        private val keystoreUnavailableError = KeystoreException()
        private val encryptionTagNotFoundError = KeystoreException(
            errorCode = "ENCRYPTION_TAG_NOT_FOUND",
            errorMessage = "Encryption tag not found")

        fun keystoreUnavailable() = keystoreUnavailableError
        fun encryptionTagNotFound() = encryptionTagNotFoundError
    }
}
