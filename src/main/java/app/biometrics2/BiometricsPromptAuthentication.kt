/*
 * Shows a biometric prompt and reports its outcome as a stream of AuthEvent values. Each
 * authenticate call builds a new BiometricPrompt whose callback relays error, failure and success
 * into one shared flow. Each emission is posted as a coroutine on the main-thread scope, which the
 * class also exposes as its own CoroutineScope. The same flow is returned to every caller.
 */
package app.biometrics2

import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import events.AuthEvent
import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class BiometricsPromptAuthentication (
    private val promptInfo: BiometricPrompt.PromptInfo,
    private val executor: Executor
) : Authentication, CoroutineScope {

    private var prompt: BiometricPrompt? = null

    // Scope en el hilo principal
    private val scope = MainScope()

    // Shared by every authentication started from this instance
    private val events = MutableSharedFlow<AuthEvent>(
        replay = 1,
        extraBufferCapacity = 0,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * With a replay of one and DROP_OLDEST, tryEmit cannot fail for lack of room: only the latest
     * event is kept, and a new collector first receives that last event.
     */
    private fun authenticationCallback(flow: MutableSharedFlow<AuthEvent>) =
        object : BiometricPrompt.AuthenticationCallback () {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                launch { flow.tryEmit(AuthEvent.Error(errorCode, errString.toString()))}
            }

            override fun onAuthenticationFailed() {
                launch { flow.tryEmit(AuthEvent.Failed) }
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                // The cipher is null when the result carries no crypto object.
                launch { flow.tryEmit(AuthEvent.Succeeded(result.cryptoObject?.cipher)) }
            }
        }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override suspend fun authenticate(
        activity: FragmentActivity,
        cryptoObject: BiometricPrompt.CryptoObject?
    ): Flow<AuthEvent> {
        prompt = BiometricPrompt(activity, executor, authenticationCallback(events))

        if (cryptoObject != null)
            prompt?.authenticate(promptInfo, cryptoObject)
        else
            prompt?.authenticate(promptInfo)

        return events
    }
}
