/*
 * Runs an out-of-band approve for params.userId when the action matches OOB_REGISTER, handing over
 * oobData and an operation listener. Null params get ErrorMalformedParam. The error for a thrown
 * exception depends on the action and is chosen before the session starts.
 */
package app.fido2

import app.callbacks.SdkCallbackFactory
import com.rensatec.plugin.naturalauthentication.domain.model.OobRegisterParams
import app.result6.ApiError
import app.result6.CommandError
import reply.ReplySender

class OobRegisterCommand(
    private val provider: SdkCallbackFactory = SdkCallbackFactory()
) : BaseFidoCommand<OobRegisterParams>(OobRegisterParams::class.java) {

    /**
     * For example, an action equal to OOB_REGISTER gives ErrorRegister, while a null or different
     * action gives ErrorDefault.
     */
    private fun errorForAction(action: String?): ApiError {
        return if (action == OobRegisterType.OOB_REGISTER.value) FidoError.ErrorRegister
        else CommandError.ErrorDefault
    }

    override fun execute(params: OobRegisterParams?, callback: ReplySender) {
        if (params == null) {
            callback.replyError(CommandError.ErrorMalformedParam)
            return
        }
        executeWithFidoSession(callback, errorForAction(params.action), params.userId) { manager, activity, session ->
            when (params.action) {
                OobRegisterType.OOB_REGISTER.value -> {
                    // A null confirmationRequired is passed as false.
                    manager?.approve(activity, session, params.oobData, provider.createOperationListener(callback), params.confirmationRequired ?: false)
                }
            }
        }
    }
}
