/*
 * Asks the shared SDK facade to switch to the context named in the parameters, then reports
 * success or the mapped error through the reply sender when one is given.
 */
package app.command

import app.commands.SdkHolder
import app.errors.toError
import app.result.ApiResult
import com.rensatec.androidtoolkit.plugin.command.Command
import com.rensatec.meltatec.data.params.ChangeContextParams
import reply.ReplySender

class ChangeContextCommand : Command<ChangeContextParams>(ChangeContextParams::class.java, ChangeContextValidator()) {

    override fun execute(params: ChangeContextParams, callback: ReplySender?) {
        // Throws if contextName is null, which is the one case ChangeContextValidator rejects.
        val contextName = params.contextName!!
        // The caller gets success or the mapped error.
        when (val result = SdkHolder.get().changeContext(contextName)) {
            is ApiResult.Success -> callback?.replySuccess()
            is ApiResult.Failure -> callback?.replyError(result.exception.toError())
        }
    }
}
