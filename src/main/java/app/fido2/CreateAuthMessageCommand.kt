/*
 * Starts the auth message flow by calling initialize with a status listener inside
 * executeWithFidoSession; it reads no parameters, and when the lambda gets no authentication it
 * replies ErrorCreateAuthMessage itself.
 */
package app.fido2

import app.callbacks.SdkCallbackFactory
import reply.ReplySender

class CreateAuthMessageCommand(private val provider: SdkCallbackFactory = SdkCallbackFactory()
): BaseFidoCommand<Void>(Void::class.java){

    override fun execute(params: Void?, callback: ReplySender) {
        executeWithFidoSession(callback, FidoError.ErrorCreateAuthMessage, "") { authentication, activity, _ ->
            if (authentication != null) authentication.initialize(activity, provider.createStatusListener(callback))
            else callback.replyError(FidoError.ErrorCreateAuthMessage)
        }
    }
}
