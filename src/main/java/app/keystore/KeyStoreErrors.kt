package app.keystore

import java.io.IOException
import java.security.KeyStoreException

/**
 * Returns true only for a KeyStoreException or IOException whose message equals one of three exact
 * strings, while any other type, other message or null message gives false.
 */
fun Exception.isIgnorableKeyStoreError(): Boolean {
    return when (this) {
        is KeyStoreException, is IOException ->
            message == "the master key android-keystore://_androidx_security_master_key_ exists but is unusable"
                    || message == "Failed to parse the message"
                    || message == "Protocol message contained an invalid tag (zero)."
        else -> false
    }
}
