/*
 * senderId is read afresh on every access; runCatching turns the failure of an unset Firebase into
 * null.
 */
package app.config

import com.google.firebase.FirebaseApp

/** The FCM sender id of the app's Firebase project, or null while Firebase is not set up. */
class SenderIdHolder private constructor() {
    val senderId: String?
        get() = runCatching { FirebaseApp.getInstance().options.gcmSenderId }.getOrNull()

    companion object {
        val instance = SenderIdHolder()
    }
}
