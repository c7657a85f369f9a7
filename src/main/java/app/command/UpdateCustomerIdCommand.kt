/*
 * Passes the customer session id to the facade's prepare call and replies with success or the
 * mapped error.
 */
package app.command

import app.commands.SdkHolder
import app.errors.toError
import app.result.ApiResult
import com.rensatec.androidtoolkit.plugin.command.Command
import com.rensatec.meltatec.data.params.UpdateCustomerIdParams
import reply.ReplySender

class UpdateCustomerIdCommand :
    Command<UpdateCustomerIdParams>(UpdateCustomerIdParams::class.java, UpdateCustomerIdValidator()) {

    override fun execute(params: UpdateCustomerIdParams, callback: ReplySender) {
        val facade = SdkHolder.get()
        // The !! depends on UpdateCustomerIdValidator rejecting a null customerSessionId; a null
        // value throws here.
        when (val result = facade.prepare(params.customerSessionId!!)) {
            is ApiResult.Success -> callback.replySuccess()
            is ApiResult.Failure -> callback.replyError(result.exception.toError())
        }
    }
}
