/*
 * Checks for an authenticator that matches param.aaids by using the activity-only helper of
 * BaseFidoCommand. A null param is rejected with ErrorMalformedParam before any activity lookup.
 * Otherwise the answer goes back through a flag listener, and a thrown exception is reported as
 * ErrorHasSuitableAuthenticator.
 */
package app.fido2

import app.callbacks.SdkCallbackFactory
import com.rensatec.plugin.naturalauthentication.domain.model.HasSuitableAuthenticatorParam
import app.result6.CommandError
import reply.ReplySender

class HasSuitableAuthenticatorCommand(
    private val provider: SdkCallbackFactory = SdkCallbackFactory()
) : BaseFidoCommand<HasSuitableAuthenticatorParam>(HasSuitableAuthenticatorParam::class.java) {

    override fun execute(param: HasSuitableAuthenticatorParam?, callback: ReplySender) {
        if (param == null) {
            callback.replyError(CommandError.ErrorMalformedParam)
            return
        }
        executeWithActivity(callback, FidoError.ErrorHasSuitableAuthenticator) { manager, activity ->
            manager?.hasSuitableAuthenticator(activity, param.aaids, provider.createFlagListener(callback))
        }
    }
}
