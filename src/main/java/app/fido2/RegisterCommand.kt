/*
 * Dispatches on a CheckRegisterType action inside executeWithFidoSession: CHECK calls remove with
 * a toggle listener, and REGISTER calls update with a progress listener, both wrapping the reply
 * callback. The action also picks the error passed to executeWithFidoSession.
 */
package app.fido2

import app.callbacks.SdkCallbackFactory
import com.rensatec.plugin.naturalauthentication.domain.model.RegisterParams
import app.result6.ApiError
import app.result6.CommandError
import reply.ReplySender

class RegisterCommand(private val provider: SdkCallbackFactory = SdkCallbackFactory()
): BaseFidoCommand<RegisterParams>(RegisterParams::class.java) {

    /**
     * Null or unknown actions map to ErrorDefault, and the lambda then makes no SDK call.
     */
    private fun errorForAction(action: String?): ApiError = when (action) {
        CheckRegisterType.CHECK.value -> FidoError.ErrorCheckRegister
        CheckRegisterType.REGISTER.value -> FidoError.ErrorRegister
        else -> CommandError.ErrorDefault
    }

    override fun execute(params: RegisterParams?, callback: ReplySender) {
        if (params == null) {
            callback.replyError(CommandError.ErrorMalformedParam)
            return
        }
        val error = errorForAction(params.action)
        executeWithFidoSession(callback, error, params.userId) { authentication, activity, fidoSession ->
            when (params.action) {
                CheckRegisterType.CHECK.value -> authentication?.remove(activity, fidoSession, provider.createToggleListener(callback))
                // A null confirmationRequired is sent as false.
                CheckRegisterType.REGISTER.value -> authentication?.update(activity, fidoSession, provider.createProgressListener(callback), params.confirmationRequired ?: false)
            }
        }
    }
}
