/*
 * Initializes TokenSdk with the application and a ClientConfig for the given user, then replies
 * with plain success.
 */
package token.command

import android.app.Application
import app.plugin.TokenSdk
import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import com.rensatec.ethermobilesdk.token.plugin.param.CreateClientParam
import app.validation.ParamsValidator
import errors.ClientConfig
import reply.ReplySender

class CreateClientCommand :
    BaseCommand<CreateClientParam>(CreateClientParam::class.java, ParamsValidator()) {

    override fun execute(params: CreateClientParam, callback: ReplySender) {
        val application: Application = mApplication
        // `!!` throws on a null userId, and execute has no catch, so success is replied only after
        // initialization returns normally.
        TokenSdk.initialize(
            context = application,
            configuration = ClientConfig(userId = params.userId!!)
        )
        callback.replySuccess()
    }

    companion object
}
