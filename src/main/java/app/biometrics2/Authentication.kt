/*
 * Suspending call taking the activity and an optional crypto object, null by default; callers
 * collect the returned Flow for AuthEvents.
 */
package app.biometrics2

import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import events.AuthEvent
import kotlinx.coroutines.flow.Flow

/** A prompt session that shows itself on an activity and reports its events as a flow. */
interface Authentication {
    suspend fun authenticate(
        activity: FragmentActivity,
        cryptoObject: BiometricPrompt.CryptoObject? = null
    ): Flow<AuthEvent>
}
