/*
 * Passes params.message to the manager's delete call on the current activity, with a status
 * listener that replies. Null params get ErrorMalformedParam, and exceptions thrown during setup
 * get ErrorProcessAuthMessage.
 */
package app.fido2

import app.callbacks.SdkCallbackFactory
import com.rensatec.plugin.naturalauthentication.domain.model.ProcessAuthMessageParams
import app.result6.CommandError
import reply.ReplySender

class ProcessAuthMessageCommand(
    private val provider: SdkCallbackFactory = SdkCallbackFactory()
) : BaseFidoCommand<ProcessAuthMessageParams>(ProcessAuthMessageParams::class.java) {

    override fun execute(params: ProcessAuthMessageParams?, callback: ReplySender) {
        if (params == null) {
            callback.replyError(CommandError.ErrorMalformedParam)
            return
        }
        // The session from the helper is ignored. If manager is null, or the call yields null, the
        // Elvis branch replies with ErrorProcessAuthMessage directly.
        executeWithFidoSession(callback, FidoError.ErrorProcessAuthMessage, "") { manager, activity, _ ->
            manager?.delete(activity, params.message, provider.createStatusListener(callback))
                ?: callback.replyError(FidoError.ErrorProcessAuthMessage)
        }
    }
}
