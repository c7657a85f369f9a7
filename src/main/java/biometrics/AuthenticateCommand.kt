/*
 * Runs a biometric authentication prompt as a toolkit command and reports its progress through a
 * ReplySender. execute builds a BiometricAuthenticator from the params. If a FragmentActivity is
 * available, it launches a coroutine on the main scope that collects authentication events;
 * otherwise it replies ErrorNotAvailable. A Started event replies success, an Error event replies
 * a mapped error, and a Failed event is posted as an OnAuthenticationFailed message rather than as
 * a reply. Any exception thrown inside the coroutine is turned into ErrorDefault by a custom
 * exception handler.
 */
package biometrics

import androidx.fragment.app.FragmentActivity
import app.biometric2.BiometricAuthenticator
import app.biometrics.check.AuthenticateParamsValidator
import app.biometrics3.toAuthenticateErrors
import authenticator.AuthenticatorHolder
import com.rensatec.androidtoolkit.plugin.command.ToolkitCommand
import com.rensatec.plugin.biometrics.command.params.AuthenticateParams
import com.rensatec.plugin.biometrics.command.response.AuthenticationFailedDTO
import app.result6.CommandError
import events.AuthEvent
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import reply.ReplySender
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class AuthenticateCommand :
    ToolkitCommand<AuthenticateParams>(
        AuthenticateParams::class.java,
        AuthenticateParamsValidator(),
    ),
    CoroutineScope {

    /**
     * MainScope runs launched coroutines on the main dispatcher under a SupervisorJob; the
     * command's own coroutineContext delegates to it.
     */
    private val scope = MainScope()
    override val coroutineContext get() = scope.coroutineContext

    /**
     * Reassigned on every execute before the coroutine that uses it is launched.
     */
    private lateinit var biometrics: BiometricAuthenticator

    /**
     * title and negativeButtonText must be non-null or the !! throws, while a missing subtitle or
     * description defaults to an empty string.
     */
    private fun BiometricAuthenticator.Builder.buildPrompt(params: AuthenticateParams) = apply {
        title = params.title!!
        subtitle = params.subtitle ?: ""
        description = params.description ?: ""
        negativeButtonText = params.negativeButtonText!!
        confirmationRequired = params.isConfirmationRequired
    }.build()

    /**
     * Null when the container holds no activity; the cast throws if the held activity is not a
     * FragmentActivity.
     */
    private val activity: FragmentActivity?
        get() {
            val optional = mActivityContainer.optional
            return if (optional.isPresent()) optional.get() as FragmentActivity else null
        }

    override fun execute(params: AuthenticateParams?, replySender: ReplySender) {
        biometrics = AuthenticatorHolder.builder()
            .buildPrompt(params!!)

        // Passing the handler Key makes this element act as the coroutine's exception handler, so
        // a throw from authenticate or collect replies ErrorDefault.
        val exceptionCommand = CoroutineErrorHandler(CoroutineExceptionHandler, replySender)

        // let runs only for a non-null activity, and launch returns a non-null Job, so the elvis
        // branch runs only when there is no activity.
        activity?.let { safeActivity ->
            launch(exceptionCommand) {
                biometrics.authenticate(safeActivity, params.authenticators!!)
                    .collect(AuthStateCollector(replySender))
            }
        } ?: replySender.replyError(CommandError.ErrorNotAvailable)
    }

    private class CoroutineErrorHandler(
        key: CoroutineExceptionHandler.Key,
        val replySender: ReplySender,
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) =
            replySender.replyError(CommandError.ErrorDefault)
    }

    /**
     * Declared inner so it can reach the command's mPostMessenger when handling Failed.
     */
    private inner class AuthStateCollector(
        private val replySender: ReplySender,
    ) : FlowCollector<AuthEvent> {

        override suspend fun emit(value: AuthEvent) {
            handleState(value)
        }

        private suspend fun handleState(state: AuthEvent) {
            when (state) {
                is AuthEvent.Started -> replySender.replySuccess()

                is AuthEvent.Error -> {
                    replySender.replyError(
                        toAuthenticateErrors(state.code, state.message),
                    )
                }

                // Unlike Started and Error, Failed sends no reply and only posts an event message.
                AuthEvent.Failed -> mPostMessenger.send(
                    ON_AUTHENTICATION_FAILED,
                    AuthenticationFailedDTO(),
                )
            }
        }
    }

    companion object {
        private const val ON_AUTHENTICATION_FAILED = "OnAuthenticationFailed"
    }
}
